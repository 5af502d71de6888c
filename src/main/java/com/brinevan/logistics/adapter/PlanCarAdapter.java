/*
 * Lists the cars that can be planned and lets the user select or unselect each one by tapping its
 * row. Each car's selected state lives in its own flag. The flag is seeded from isCheck whenever a
 * list is supplied through the constructor or reSetData, and row clicks flip it. getData returns
 * that same list, so the caller reads the chosen cars straight from the flags. Each row shows the
 * car type, plate, load, length, driver name, phone and a status label, plus an up or down image
 * for the flag.
 */
package com.brinevan.logistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.PlanCarData;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

public class PlanCarAdapter extends BaseAdapter {

	private LayoutInflater mLInflater;
	/**
	 * Held by reference, so flag changes made here are visible to whoever else holds this list.
	 */
	private ArrayList<PlanCarData.Cars> mData;

	public PlanCarAdapter(LayoutInflater layoutInflater,
			ArrayList<PlanCarData.Cars> data) {
		this.mLInflater = layoutInflater;
		this.mData = data;
		if (mData != null) {
			setData(mData);
		}
	}

	/**
	 * Replaces the list, seeds the flags and redraws. A null list is accepted and shows zero rows.
	 */
	public void reSetData(ArrayList<PlanCarData.Cars> data) {
		this.mData = data;
		if (mData != null) {
			setData(mData);
		}
		notifyDataSetChanged();
	}
	/**
	 * The loop runs for data's size but reads and writes mData. It therefore needs data to be
	 * mData or no longer than it, and both calls in this class pass mData itself.
	 */
	public void setData(ArrayList<PlanCarData.Cars> data) {
		int num = data.size();
		for (int i=0;i<num;i++){
			// Only the exact string "1" marks a car as selected. A null, "0" or any other value
			// clears the flag, so any earlier selection is discarded.
			if("1".equals(mData.get(i).getIsCheck())){
				mData.get(i).setFlag(true);
			}
			else{
				mData.get(i).setFlag(false);
			}
		}
	}

	public ArrayList<PlanCarData.Cars> getData() {
		return this.mData;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are never asked for a position.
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
			convertView = mLInflater.inflate(R.layout.activity_plancar_item,
					null);
			holder.TV_lanban = (TextView) convertView
					.findViewById(R.id.lanban);// 蓝牌

			holder.TV_CarName = (TextView) convertView
					.findViewById(R.id.car_number);// 车牌号

			holder.TV_zaiZhong = (TextView) convertView
					.findViewById(R.id.car_load);// 载重

			holder.TV_carlength = (TextView) convertView
					.findViewById(R.id.car_length);// 车长

			holder.TV_name = (TextView) convertView
					.findViewById(R.id.tv_name);// 名字

			holder.TV_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);// 手机号

			holder.mImg = (ImageView) convertView
					.findViewById(R.id.img_view);// img

			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.all_layout);// item

			convertView.setTag(holder);
			// The tag holds the holder object itself, so filling this field after setTag still
			// reaches every later reuse of this row.
			holder.TV_stutas = (TextView) convertView
					.findViewById(R.id.tv_stutas);// 车辆状态
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Type code "10" shows "大型" and "30" shows "小型". Any other code blanks the label so a
			// recycled row keeps no old text.
			if ("10".equals(mData.get(position).getInfo())) {// 蓝牌
				holder.TV_lanban.setText("大型");// 蓝牌
			} else if ("30".equals(mData.get(position).getInfo())) {// 蓝牌
				holder.TV_lanban.setText("小型");// 蓝牌
			} else {
				holder.TV_lanban.setText("");
			}
			holder.TV_CarName.setText(mData.get(position).getNumber());// 车牌号
			holder.TV_zaiZhong.setText(mData.get(position).getLoad() + "吨");// 载重
			holder.TV_carlength.setText(mData.get(position).getLength() + "米");// 车长
			holder.TV_name.setText(mData.get(position).getName());// 姓名
			holder.TV_phone.setText(mData.get(position).getMobile());// 手机号
			// Status "20" shows "(空闲)" and "10" shows "(忙碌)". Any other code is shown raw in
			// brackets, so "5" becomes "(5)".
			if ("20".equals(mData.get(position).getStatus())) {
				holder.TV_stutas.setText("(空闲)");// 状态
			} else if ("10".equals(mData.get(position).getStatus())) {
				holder.TV_stutas.setText("(忙碌)");// 正在忙碌
			} else {
				holder.TV_stutas.setText("(" + mData.get(position).getStatus()
						+ ")");
			}

			if (mData.get(position).getFlag()) {
				holder.mImg.setBackgroundResource(R.drawable.select_up);
			} else {
				holder.mImg.setBackgroundResource(R.drawable.select_down);
			}
			// A new listener is set on every bind. A recycled row therefore always acts on the
			// position it currently shows.
			final int item = position;
			holder.mLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cars whose isChange is "0" cannot be planned. Tapping one only shows a toast
					// and leaves its flag unchanged.
					if ("0".equals(mData.get(item).getIsChange())) {
						Tools.showToast(
								mLInflater.getContext(),
								mLInflater.getContext().getResources()
										.getString(R.string.cars_cannot_plan));
					} else {
						if (mData.get(item).getFlag()) {
							mData.get(item).setFlag(false);
						} else {
							mData.get(item).setFlag(true);
						}
						// Redraws all rows so this row's image switches between select_up and
						// select_down to match the new flag.
						notifyDataSetChanged();
					}
				}

			});
		} catch (Exception e) {
		}
		return convertView;
	}

	public class ViewHolder {
		TextView TV_lanban;
		TextView TV_CarName;
		TextView TV_zaiZhong;
		TextView TV_carlength;
		TextView TV_name;
		TextView TV_phone;
		TextView TV_stutas;
		LinearLayout mLayout;
		ImageView mImg;
	}

}
