package com.brinevan.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;

/**
 * 分享平台列表,顺序与SharePopupWindow.share一致:0微信 1朋友圈 2QQ 3QQ空间 4短信 5其他
 */
public class ShareAdapter extends BaseAdapter {

	private static final int[] ICONS = { R.drawable.sns_weixin_icon,
			R.drawable.sns_weixin_timeline_icon, R.drawable.sns_qqfriends_icon,
			R.drawable.sns_qzone_icon, R.drawable.short_message_nor, R.drawable.sns_sina_icon };
	private static final String[] TITLES = { "微信", "朋友圈", "QQ", "QQ空间", "短信", "其他" };

	private LayoutInflater mLayoutInflater;

	public ShareAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		return TITLES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.share_item, null);
		}
		((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.share_title)).setText(TITLES[position]);
		return convertView;
	}

}
