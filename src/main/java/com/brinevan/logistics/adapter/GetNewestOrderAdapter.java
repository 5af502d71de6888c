package com.brinevan.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.GetNewestOrderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新抢单(一页一单)的货物信息列表
 */
public class GetNewestOrderAdapter extends BaseAdapter {

	private List<GetNewestOrderData.details> mData = new ArrayList<GetNewestOrderData.details>();
	private LayoutInflater mLayoutInflater;

	public GetNewestOrderAdapter(Context context, List<GetNewestOrderData.details> data) {
		mLayoutInflater = LayoutInflater.from(context);
		mData = data;
	}

	/**
	 * null时保留原来的数据
	 */
	public void resetData(List<GetNewestOrderData.details> data) {
		if (data != null) {
			mData = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return null == mData ? 0 : mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.list_takeorder, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_content = (TextView) view.findViewById(R.id.content);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tv_content.setText(mData.get(i).getContent());
		return view;
	}

	class ViewHolder {
		TextView tv_content; // 货物名称
	}
}
