package com.brinevan.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.MyScoreData.MyScoreBean;

import java.util.ArrayList;

/**
 * 我的积分列表:积分说明、积分、时间
 */
public class MyScoreAdapter extends BaseAdapter {

	private ArrayList<MyScoreBean> mData;
	private LayoutInflater mLayoutInflater;

	public MyScoreAdapter(Context context, ArrayList<MyScoreBean> data) {
		mLayoutInflater = LayoutInflater.from(context);
		mData = data;
	}

	public void resetData(ArrayList<MyScoreBean> data) {
		// null按空列表处理
		mData = data == null ? new ArrayList<MyScoreBean>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.vw_list_item, null);
			holder.contentTV = (TextView) convertView.findViewById(R.id.list_item_text);
			holder.scoreTV = (TextView) convertView.findViewById(R.id.tv_my_score);
			holder.timeTV = (TextView) convertView.findViewById(R.id.bills_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyScoreBean bean = mData.get(position);
		holder.contentTV.setText(bean.getContent());
		holder.scoreTV.setText(bean.getScore());
		holder.timeTV.setText(bean.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView contentTV;
		TextView scoreTV;
		TextView timeTV;
	}

}
