/*
 * Lists the cars of one waybill, showing each car's plate, driver name and a status label taken
 * from string resources. Rows are recycled through a tagged holder. resetData replaces the list,
 * turning null into an empty list, and redraws.
 */
package com.brinevan.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.GetTranOrderInfoData.Cars;

import java.util.ArrayList;
import java.util.List;

public class WaybillCarsAdapter extends BaseAdapter {

	private static final boolean DEBUG = true;
	private static final String TAG = "WaybillCarsAdapter";
	private Context mContext;
	private List<Cars> mData;
	private LayoutInflater mLayoutInflater;

	/**
	 * The given list is kept as is, and a null here also gives zero rows until resetData is
	 * called.
	 */
	public WaybillCarsAdapter(Context context, List<Cars> mData) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the car object. Callers
		// wanting the car must index the list they supplied.
		return position;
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
			convertView = mLayoutInflater.inflate(R.layout.item_waybill_car,
					null);
			holder.carTV = (TextView) convertView
					.findViewById(R.id.tv_car_detail);

			holder.nameTV = (TextView) convertView.findViewById(R.id.tv_car_user);

			holder.carStatus = (TextView) convertView.findViewById(R.id.tv_car_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A car's plate and name are set on every bind, so a recycled row never shows stale values
		// for them. A null plate or name is passed straight to setText.
		holder.carTV.setText(mData.get(position).getNumber());
		holder.nameTV.setText(mData.get(position).getName());
		
		// carStatus must be non-null because equals is called on it. Codes "0", "9", and "10" to
		// "60" in steps of ten map to status strings; any other code clears the text.
		if (mData.get(position).getCarStatus().equals("0"))
		{
			// Code "0" maps to waybill_status_1_1 and "9" to waybill_status_2. From "10" onward
			// each step of ten moves one resource along, for example "30" maps to
			// waybill_status_4.
			holder.carStatus.setText(R.string.waybill_status_1_1);
		}
		else if(mData.get(position).getCarStatus().equals("9"))
		{
			holder.carStatus.setText(R.string.waybill_status_2);
		}
		else if(mData.get(position).getCarStatus().equals("10"))
		{
			holder.carStatus.setText(R.string.waybill_status_2_1);
		}
		else if(mData.get(position).getCarStatus().equals("20"))
		{
			holder.carStatus.setText(R.string.waybill_status_3);
		}
		else if(mData.get(position).getCarStatus().equals("30"))
		{
			holder.carStatus.setText(R.string.waybill_status_4);
		}
		else if(mData.get(position).getCarStatus().equals("40"))
		{
			holder.carStatus.setText(R.string.waybill_status_5);
		}
		else if(mData.get(position).getCarStatus().equals("50"))
		{
			holder.carStatus.setText(R.string.waybill_status_6);
		}
		else if(mData.get(position).getCarStatus().equals("60"))
		{
			holder.carStatus.setText(R.string.waybill_status_7);
		}
		else
		{
			// Unknown codes clear the label so a recycled row does not keep the previous car's
			// status.
			holder.carStatus.setText("");
		}
		
		return convertView;
	}

	/**
	 * A null list is swapped for an empty ArrayList, so later getCount and getView calls never see
	 * a null list.
	 */
	public void resetData(List<Cars> carsList) {

		if (carsList == null) {
			this.mData = new ArrayList<>();
		} else {
			this.mData = carsList;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView carTV;
		TextView nameTV;
		TextView carStatus;

	}

}
