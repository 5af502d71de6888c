/*
 * Binds a list of grab-order records into rows of the list_takeorderlv layout, one row per record,
 * and reuses rows through a holder kept on each row's tag. The user type is read from PrefsUtils
 * under Constants.USER_TYPE when the adapter is built, and it decides the action button. For type
 * "9" the button always reads 关注; for any other type its label and colour follow each record's
 * trade type. resetData swaps in a new list and cleanData empties the current one, and both call
 * notifyDataSetChanged so the list redraws.
 */
package com.brinevan.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.GetGrabOrderData;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;

import java.util.List;

public class GetGrabOrderAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<GetGrabOrderData.grabOrders> mData;
	private Context mContext;
	/**
	 * The constructor replaces this default with the stored user type, and getView compares it
	 * only against "9".
	 */
	private String mType = "0";
	
	public GetGrabOrderAdapter(Context context, List<GetGrabOrderData.grabOrders> data, String Only) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mData = data;
		// The value is read once here, so getView keeps using the user type as it stood when this
		// adapter was created.
		mType = PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE);   
	}

	public void resetData(List<GetGrabOrderData.grabOrders> data, String Only) {
		// A null list is ignored and the old rows stay. Otherwise the given list is held by
		// reference.
		if (data != null) {
			mData = data;
			notifyDataSetChanged();
		}
	}
	
	public void  cleanData(){
		// The held list is cleared in place, so the same list object the caller passed in is
		// emptied too. A list must have been set before this is called.
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// On the first use of a row, the layout is inflated, each child is looked up once and the
		// children are stored in a holder on the row's tag. Recycled rows take that holder back
		// from the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_takeorderlv, null);
			holder = new ViewHolder();
			holder.img_read = (ImageView) convertView.findViewById(R.id.img_read);
			holder.tv_start = (TextView) convertView.findViewById(R.id.start_place);
			holder.tv_end = (TextView) convertView.findViewById(R.id.end_place);
			holder.tv_content = (TextView) convertView.findViewById(R.id.content);
			holder.tv_startTime = (TextView) convertView.findViewById(R.id.starttime);
			holder.tv_price = (TextView) convertView.findViewById(R.id.text_price);
			holder.tv_pertonprice = (TextView) convertView.findViewById(R.id.text_unitprice);
			holder.tv_submit = (TextView) convertView.findViewById(R.id.tv_submit);
			holder.img_yjs = (ViewGroup) convertView.findViewById(R.id.img_yjs);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_start.setText(mData.get(position).getStartCity());
		holder.tv_end.setText(mData.get(position).getEndCity());
		holder.tv_content.setText(mData.get(position).getContent());
		holder.tv_startTime.setText(mData.get(position).getStartTime());
		holder.tv_price.setText(mData.get(position).getOutPrice() + "元");
		holder.tv_pertonprice.setText("("+mData.get(position).getPertonPrice()+"元/吨)");
		// The trade type codes "10", "20" and "99" pick the button's look below.
		String ty = mData.get(position).getTradeType();
		// a recycled row may have had the button hidden
		holder.tv_submit.setVisibility(View.VISIBLE);
		// For example, user type "9" with trade type "20" gives an orange 关注 button. Any other
		// user type with "20" gives an orange 抢单 button, and with an unknown code such as "30" it
		// hides the button.
		if ("9".equals(mType)) {
			if ("10".equals(ty)) {
				holder.tv_submit.setBackgroundColor(mContext.getResources().getColor(R.color.bg_orange));
			} else if ("20".equals(ty)) {
				holder.tv_submit.setBackgroundColor(mContext.getResources().getColor(R.color.bg_orange));
			} else {
				holder.tv_submit.setBackgroundColor(mContext.getResources().getColor(R.color.bg_blue));
			}
			holder.tv_submit.setText("关注");
		} else {
			if ("10".equals(ty)) {
				holder.tv_submit.setBackgroundColor(mContext.getResources().getColor(R.color.bg_orange));
				holder.tv_submit.setText("竞价");
			} else if ("20".equals(ty)) {
				holder.tv_submit.setBackgroundColor(mContext.getResources().getColor(R.color.bg_orange));
				holder.tv_submit.setText("抢单");
			} else if ("99".equals(ty)) {
				holder.tv_submit.setBackgroundColor(mContext.getResources().getColor(R.color.bg_blue));
				holder.tv_submit.setText("询价");
			} else {
				holder.tv_submit.setVisibility(View.GONE);
			}
		}
		// Status "0" hides the img_yjs group. Any other status shows that group and turns the
		// button grey, replacing the colour chosen above, while the button keeps its label and
		// visibility.
		if("0".equals(mData.get(position).getStatus())){
			holder.img_yjs.setVisibility(View.GONE);
		}
		else{
			holder.tv_submit.setBackgroundColor(mContext.getResources().getColor(R.color.font_grey));
			holder.img_yjs.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img_read;
		TextView tv_start;
		TextView tv_end;
		TextView tv_content;
		TextView tv_startTime;
		TextView tv_price;
		TextView tv_pertonprice;
		TextView tv_submit;
		ViewGroup img_yjs;
	}

}
