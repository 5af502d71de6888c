/*
 * Shows vehicles from a MyCarData as an expandable list in which each vehicle is a group with
 * exactly one child. The group row (layout_parent) shows the driver name with the info name, the
 * plate number, a delete text or a check box depending on the review status, and two images. The
 * child row (layout_children) shows speed, direction, address, time and mobile. The two
 * MyClickListener objects given to the constructor get the group position from the view tag. The
 * ClickListener set through setmClickListener gets the position and the checked state. The detail
 * image opens AddCarActivity with the vehicle's fields as extras.
 */
package com.brinevan.logistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.logistics.activity.AddCarActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.MyCarData;

public class MyCarListAdaper extends BaseExpandableListAdapter {
	private Context mContext;
	private MyCarData mData;
	private MyClickListener mListener;
	private MyClickListener mListener2;
	private ClickListener mClickListener;

	public MyCarListAdaper(Context c, MyCarData d, MyClickListener l, MyClickListener l2) {
		mContext = c;
		mData = d;
		mListener = l;
		mListener2 = l2;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the group's own vehicle bean, and childPosition is not consulted, which
		// fits the single child each group has.
		return mData == null ? null : mData.getItem(groupPosition);
	}

	public ClickListener getmClickListener() {
		return mClickListener;
	}

	public void setmClickListener(ClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	public void resetData(MyCarData d) {
		mData = d;
		notifyDataSetChanged();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The child row keeps no holder, so its views are looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_children, null);
		}

		TextView dtime = (TextView) convertView.findViewById(R.id.driver_time);
		TextView dphone = (TextView) convertView.findViewById(R.id.driver_phone);
		TextView fx = (TextView) convertView.findViewById(R.id.driver_fx);
		TextView sd = (TextView) convertView.findViewById(R.id.driver_sd);
		TextView region = (TextView) convertView.findViewById(R.id.xinfang_item_region);
		TextView view = (TextView) convertView.findViewById(R.id.km);

		MyCarData.MyCarBean bean = (MyCarData.MyCarBean) getGroup(groupPosition);
		if (bean != null) {
			// A single space and "停止" both count as no movement and show speed 0. Any other value
			// is shown as the speed in km/h, so "45" gives 速度：45公里/小时.
			if (!" ".equals(bean.getLocationStatus())) {
				if (!"停止".equals(bean.getLocationStatus())) {
					sd.setText("速度：" + bean.getLocationStatus() + "公里/小时");
				} else {
					sd.setText("速度：0公里/小时");
				}
			} else {
				sd.setText("速度：0公里/小时");
			}

			fx.setText("行驶方向：" + bean.getFx());
			// Only an address that is exactly one space counts as missing and gets the fallback
			// message.
			if (!" ".equals(bean.getAddress())) {
				region.setText(bean.getAddress());
			} else {
				region.setText("未获取到该司机位置信息");
			}
			// A null time shows just the label.
			if (bean.getTime() != null) {
				dtime.setText("时间：" + bean.getTime());
			} else {
				dtime.setText("时间：");
			}
			dphone.setText("手机号：" + bean.getMobile());

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// This requires a non-null source, unlike getGroupCount, which treats null as zero groups.
		return mData.getItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mData == null ? 0 : mData.getCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows are inflated once and then reused, but every listener and tag below is set
		// again on each bind, so they follow the current group position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_parent, null);
		}

		ImageView ivDetail = (ImageView) convertView.findViewById(R.id.tianqi_item_image);
		ImageView tq = (ImageView) convertView.findViewById(R.id.tianqi_item_image2);
		TextView dname = (TextView) convertView.findViewById(R.id.driver_name);
		TextView platenumber = (TextView) convertView.findViewById(R.id.plate_number);
		// The detail image's click handler reads this tag to pick the vehicle.
		ivDetail.setTag(groupPosition);

		final TextView cardelete = (TextView) convertView.findViewById(R.id.my_car_delete);
		// mListener handles delete and mListener2 handles the second image. Both get the group
		// position from the tag through MyClickListener.
		cardelete.setOnClickListener(mListener);
		cardelete.setTag(groupPosition);

		tq.setOnClickListener(mListener2);
		tq.setTag(groupPosition);

		final CheckBox ivStatus = (CheckBox) convertView.findViewById(R.id.my_car_status);

		// 选中状态改变回调
		ivStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This listener captures groupPosition from the current bind. The next bind of the
				// same view replaces it with a new listener.
				if (mClickListener != null) {
					mClickListener.onClick(groupPosition, ((CheckBox) v).isChecked());
				}
			}
		});

		ivDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, AddCarActivity.class);
				// The vehicle is taken from getCars at the tagged position. This requires getCars
				// to match getItem's positions and mData to still hold that index when the click
				// happens.
				MyCarData.MyCarBean d = mData.getCars().get((Integer) v.getTag());
				
				// SHSTATUS "0" sends the action updatamodify, and any other value sends modify.
				if("0".equals(d.getSHSTATUS())){
					intent.putExtra("action", "updatamodify");
				}
				else{
					intent.putExtra("action", "modify");
				}

				intent.putExtra("info", d.getInfo());
				intent.putExtra("id", d.getId());
				intent.putExtra("card", d.getCard());
				intent.putExtra("password", d.getPassword());
				intent.putExtra("checkstatus", d.getCheckStatus());
				intent.putExtra("mobile", d.getMobile());
				intent.putExtra("name", d.getName());
				intent.putExtra("numbertext", d.getNumberText());
				intent.putExtra("length", d.getLength());
				intent.putExtra("load", d.getLoad());
				intent.putExtra("vin", d.getVin());
				intent.putExtra("model", d.getModel());
				intent.putExtra("number", d.getNumber());
				intent.putExtra("owner", d.getOwner());
				intent.putExtra("engine", d.getEngine());
				intent.putExtra("userid", d.getUserId());
				
				mContext.startActivity(intent);
			}
		});

		MyCarData.MyCarBean bean = (MyCarData.MyCarBean) getGroup(groupPosition);
		if (bean != null) {
			String infoname = "";
			// For example, name X with info name Y shows X(Y). A null info name adds nothing.
			if (bean.getInfoName() != null) {
				infoname = "(" + bean.getInfoName() + ")";
			}

			dname.setText(bean.getName() + infoname);
			platenumber.setText(bean.getNumber());
			// The same rule as in getChildView's sibling list applies: "0" shows only delete, and
			// anything else shows only the check box.
			if("0".equals(bean.getSHSTATUS())){
				cardelete.setVisibility(View.VISIBLE);
				ivStatus.setVisibility(View.GONE);
			}
			else{
				ivStatus.setVisibility(View.VISIBLE);
				cardelete.setVisibility(View.GONE);
			}
			
			// The mapping is reversed: a true check status leaves the box unchecked, and false
			// checks it.
			if(bean.getCheckStatus()){
				ivStatus.setChecked(false);
			}
			else{
				ivStatus.setChecked(true);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public interface ClickListener {
		public void onClick(int position, boolean ischeck);
	}

	public abstract static class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag must be the Integer group position set in getGroupView.
			myOnClick((Integer) v.getTag(), v);
		}

		public abstract void myOnClick(int position, View v);
	}

}
