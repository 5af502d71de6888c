/*
 * Shows bills from a MyBillData as item_bill rows with order id, price, creation time and status,
 * reusing rows through a holder stored on the tag. Counting and item lookup are delegated to
 * MyBillData's getCount and getItem. resetData replaces the whole source, while addPageData
 * appends the beans of a further page to the current source. Both then call notifyDataSetChanged.
 */
package com.brinevan.logistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.MyBillData;

import java.util.ArrayList;

public class MyBillAdapter extends BaseAdapter {
	private Context mContext;
	private MyBillData mData;
	
	public MyBillAdapter(Context c, MyBillData d) {
		mContext = c;
		mData = d;
	}

	@Override
	public int getCount() {
		// A null source gives zero rows, but getItem needs a non-null source.
		return mData == null ? 0 : mData.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mData.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 订单编号--orderid
	 * 下单时间--createtime
	 * 金额--price
	 * 订单状态--status
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bill, null);
			viewHolder.tvId = (TextView) convertView.findViewById(R.id.bill_id);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.bill_price);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.bill_time);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.bill_status);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.bill_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cast requires MyBillData.getItem to return MyBillBean objects.
		MyBillData.MyBillBean bean = (MyBillData.MyBillBean) getItem(position);
		// Rows 0, 2, 4 and so on are painted white; the others keep the layout's own background.
		if (position % 2 == 0) {
			viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_white));
		} else {
			// This reset is needed on recycled rows, because a view last used at an even position
			// would otherwise stay white.
			viewHolder.layout.setBackgroundResource(0);
		}
		setText(bean.getOrderId(), viewHolder.tvId);
		// The id and time views get tv_color on every bind, while price and status keep the
		// colours from the layout.
		viewHolder.tvId.setTextColor(mContext.getResources().getColor(R.color.tv_color));
		setText(bean.getPrice(), viewHolder.tvPrice);
		viewHolder.tvTime.setTextColor(mContext.getResources().getColor(R.color.tv_color));
		setText(bean.getCreateTime(), viewHolder.tvTime);
		setText(bean.getStatus(), viewHolder.tvStatus);

		return convertView;
	}
	
	/**
	 * A null or empty string empties the view, so a recycled row keeps no text of another bill.
	 */
	private void setText(String str, TextView tv) {
		tv.setText(TextUtils.isEmpty(str) ? "" : str);
	}

	public void resetData(MyBillData d) {
		mData = d;
		notifyDataSetChanged();
	}

	public void addPageData(MyBillData d) {
		// Only the page's bean list is used. If it is null, the rows and the display stay
		// unchanged. mData must already be set, since the beans are added into it.
		ArrayList<MyBillData.MyBillBean> accInfo = d.getAccInfo();
		if (accInfo != null) {
			mData.addMoreToList(accInfo);
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		TextView tvId;
		TextView tvPrice;
		TextView tvTime;
		TextView tvStatus;
		LinearLayout layout;
	}

}
