/*
 * getView writes the string at its position in the constructor's list into both the qipath and
 * zhongpath text views of an item_mycarpath row. getItem reads from a separate MyCarPathData
 * instead, which resetData replaces. getCount returns 0 whatever either source holds.
 */
package com.brinevan.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.MyCarPathData;

import java.util.ArrayList;

public class MyCarPathAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts as a new MyCarPathData, so getItem has a source before resetData is ever called.
	 */
	private MyCarPathData mData = new MyCarPathData();
	private ArrayList<String> mm = new ArrayList<String>();
	private ClickListener mClickListener;
	public MyCarPathAdapter( Context c, ArrayList<String> ll ) {
		mContext = c;
		// The caller's list is kept by reference, and getView reads from it.
		mm = ll;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.getItem(position);
	}


	public void resetData(MyCarPathData d) {
		mData = d;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mycarpath, null);
			holder.qipath = (TextView) convertView.findViewById(R.id.mycar_qipath);
			holder.zhongpath = (TextView) convertView.findViewById(R.id.mycar_zhongpath);
			convertView.setTag(holder);
		} else {
			// A recycled row only logs its position. In both cases the holder is read from the tag
			// just below.
			System.out.println("-----------------:" + position);
		}
		holder = (ViewHolder) convertView.getTag();
		// A null entry leaves the row's texts as they were. The list must still have an element at
		// this position.
		if(mm.get(position)!=null){
		holder.qipath.setText(mm.get(position));
		holder.zhongpath.setText(mm.get(position));
		}
		return convertView;
	}


	private static class ViewHolder {
		TextView qipath;
		TextView zhongpath;
	}

	public abstract static class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The view's tag must hold an Integer position, or the cast fails.
			myOnClick((Integer) v.getTag(), v);
		}
		public abstract void myOnClick(int position, View v);
	}

	public ClickListener getmClickListener() {
		return mClickListener;
	}

	public void setmClickListener(ClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public  interface ClickListener {
		public void onClick(int position, boolean ischeck);
	}
}
