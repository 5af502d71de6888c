/*
 * Shows a list of strings, one per item_path row, and writes the same string into both of the
 * row's text views. Rows are reused through a holder on the view's tag, which holds two text views
 * and two check boxes.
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

import java.util.ArrayList;

public class GetOnePathAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<String> list = new ArrayList<String>();
	Context context;

	public GetOnePathAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		// The caller's list is kept by reference and must not be null, because getCount calls size
		// on it.
		this.list = list;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	class ViewHolder {
		TextView path1, path2;
		CheckBox box1, box2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_path, null);
			holder = new ViewHolder();
			holder.path1 = (TextView) convertView.findViewById(R.id.tv_chang_path1);
			holder.path2 = (TextView) convertView.findViewById(R.id.tv_chang_path2);
			holder.box1 = (CheckBox) convertView.findViewById(R.id.checkBoxPath1);
			holder.box2 = (CheckBox) convertView.findViewById(R.id.checkBoxPath2);

			convertView.setTag(holder);
		} else {
			// A recycled row only logs its position here. For new and recycled rows alike, the
			// holder is read from the tag further down.
			System.out.println("-----------------:" + position);
		}
		// The list must have an element at this position.
		String sll = list.get(position);
		holder = (ViewHolder) convertView.getTag();

		holder.path1.setText(sll);
		holder.path2.setText(sll);

		return convertView;
	}

}
