/*
 * Shows the drivers held in a DriverCarData as rows of ID number, name and mobile number, reusing
 * recycled row views through a tagged holder. Row count and items come from the data object's own
 * getCount and getItem. resetData swaps in a new data object and redraws the list.
 */
package com.brinevan.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.DriverCarData;

public class PlanDriverAdapter extends BaseAdapter {

	private Context mContext;

	private DriverCarData mData;

	private ClickListener mClickListener;

	/**
	 * Callback that carries a row position and an add flag. It is set and read through the setter
	 * and getter below.
	 */
	public interface ClickListener {
		public void onClick(int position, boolean add);
	}

	public PlanDriverAdapter(Context mContext, DriverCarData mData) {
		super();
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public Object getItem(int position) {
		return mData.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		// A null data object gives zero rows, so getItem is not reached with a null mData.
		return mData == null ? 0 : mData.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_plandriver_item, null);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.driverCid);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.driverName);
			holder.tvMobile = (TextView) convertView
					.findViewById(R.id.driverMobile);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DriverCarData.driversBase bean = (DriverCarData.driversBase) getItem(position);
		// When the item is null the row is left untouched, so a recycled view keeps the previous
		// driver's texts.
		if (null != bean) {
			holder.tvNumber.setText(bean.getDriverCid());
			holder.tvName.setText(bean.getDriverName());
			holder.tvMobile.setText(bean.getDriverMobile());
		}
		return convertView;
	}

	/**
	 * Accepts null, which empties the list through getCount.
	 */
	public void resetData(DriverCarData data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView tvNumber;
		TextView tvName;
		TextView tvMobile;
	}

	public ClickListener getmClickListener() {
		return mClickListener;
	}

	public void setmClickListener(ClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}
}
