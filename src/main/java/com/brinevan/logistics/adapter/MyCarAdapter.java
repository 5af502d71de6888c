/*
 * Shows vehicles from a MyCarData in item_mycar rows with info name, plate number, driver name and
 * mobile. Each row also shows either a delete text or a check box, depending on the review status.
 * Every bind tags the delete text and the check box with the row position. The nested
 * MyClickListener passes that position to myOnClick, and the check box callback passes it with the
 * checked state to the ClickListener set through setmClickListener.
 */
package com.brinevan.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.MyCarData;

public class MyCarAdapter extends BaseAdapter {
	private Context mContext;
	private MyCarData mData;
	private MyClickListener mListener;
	private ClickListener mClickListener;

	
	public MyCarAdapter(Context c, MyCarData d, MyClickListener l) {
		mContext = c;
		mData = d;
		mListener = l;
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mycar, null);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.my_car_info);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.my_car_number);
			holder.tvName = (TextView) convertView.findViewById(R.id.my_car_name);
			holder.tvMobile = (TextView) convertView.findViewById(R.id.my_car_mobile);
			holder.ivStatus =(CheckBox) convertView.findViewById(R.id.my_car_status);
			holder.cardelete=(TextView) convertView.findViewById(R.id.my_car_delete);

			// 选中状态改变回调 
			holder.ivStatus.setOnClickListener(new View.OnClickListener() {  
				
				@Override
				public void onClick(View v) {
					// This listener is attached only once, when the row is created, so it reads
					// the position from the tag set on each bind rather than holding one. If no
					// ClickListener is set, a click only toggles the box.
					if (mClickListener != null) {
						mClickListener.onClick((Integer) v.getTag(), ((CheckBox)v).isChecked());
					} 
				}
 });
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row is tagged again on every bind, because a recycled row moves to a new position.
		// The constructor's MyClickListener reads this tag to learn which vehicle to delete.
		holder.cardelete.setOnClickListener(mListener);
		holder.cardelete.setTag(position);
		holder.ivStatus.setTag(position);
		MyCarData.MyCarBean bean = (MyCarData.MyCarBean) getItem(position);
		if (bean != null) {
			// Info codes "10", "20" and "30" all show the info name. For any other code, the text
			// view is not touched during this bind.
			if ("10".equals(bean.getInfo())) {
				holder.tvInfo.setText(bean.getInfoName());
			}
			if ("30".equals(bean.getInfo())) {
				holder.tvInfo.setText(bean.getInfoName());
			}
			if ("20".equals(bean.getInfo())) {
				holder.tvInfo.setText(bean.getInfoName());
			}
			
			holder.tvNumber.setText(bean.getNumber());
			holder.tvName.setText(bean.getName());
			holder.tvMobile.setText(bean.getMobile());
			// SHSTATUS "0" shows only the delete text, and any other value shows only the check
			// box.
			if("0".equals(bean.getSHSTATUS())){
				holder.cardelete.setVisibility(View.VISIBLE);
				holder.ivStatus.setVisibility(View.GONE);
			}
			else{
				holder.ivStatus.setVisibility(View.VISIBLE);
				holder.cardelete.setVisibility(View.GONE);
			}
			
			// The box shows the opposite of getCheckStatus: true leaves it unchecked and false
			// checks it.
			if(bean.getCheckStatus()){
				holder.ivStatus.setChecked(false);
			}
			else{
				holder.ivStatus.setChecked(true);
			}
		}

		return convertView;
	}

	public void resetData(MyCarData d) {
		mData = d;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView tvInfo;
		TextView tvNumber;
		TextView tvName;
		TextView tvMobile;
		TextView cardelete;
		CheckBox ivStatus;
	}

	public abstract static class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The clicked view's tag must be the Integer position set in getView, or the cast
			// fails.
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

	public  interface ClickListener {
		public void onClick(int position, boolean ischeck);
	}
}
