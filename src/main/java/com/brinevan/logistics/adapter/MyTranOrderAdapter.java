/*
 * Binds a list of transport orders to rows of a ListView, one row per order in the list the caller
 * passes in. getView inflates a row only when no recycled view is offered, caches its child views
 * in a ViewHolder stored as the view's tag, and then fills those views from the order at that
 * position. The adapter keeps the caller's list object itself, so resetData and getData hand that
 * same list back and forth. resetData swaps in a new list and calls notifyDataSetChanged so that
 * visible rows are bound again.
 */
package com.brinevan.logistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.MyTranOrderData;

import java.util.ArrayList;

public class MyTranOrderAdapter extends BaseAdapter{

	/**
	 * Holds the caller's list object, not a copy. It may be null, which getCount reports as zero
	 * rows.
	 */
	private ArrayList<MyTranOrderData.TranOrders> mData;
	private LayoutInflater mLInflater;
	
    public MyTranOrderAdapter(LayoutInflater inflater,ArrayList<MyTranOrderData.TranOrders> data){    	
    	
    	mLInflater = inflater;
    	
    	mData = data;
    	
    }

    /**
     * A null list is accepted and leads to an empty list view, because getCount maps null to 0.
     */
    public void resetData(ArrayList<MyTranOrderData.TranOrders> data) {
    	
    	mData = data;
    	
    	this.notifyDataSetChanged();
    	
    }
    
	@Override
	public int getCount() {
		return mData == null ? 0 :mData.size();
	}
	/**
	 * Returns the live list. Edits made through it change what getView reads, but rows are redrawn
	 * only after notifyDataSetChanged.
	 */
	public ArrayList<MyTranOrderData.TranOrders> getData(){
		return mData;
	}
	
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the position rather than the order and
		// changes when resetData reorders or replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;  
        // A null convertView means there is no row to recycle. The row is inflated with a null
        // parent, and its looked-up children are kept in the tag so a recycled row skips
        // findViewById.
        if (convertView == null) {
        viewHolder = new ViewHolder();  
        convertView = mLInflater.inflate(R.layout.activity_mywaybill_item,null);  
          
        viewHolder.tv_yunhuo_genzong = (TextView) convertView.findViewById(R.id.tv_yunhuo_genzong);
        viewHolder.img_status = (ImageView) convertView.findViewById(R.id.img_status); 
        viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_content);
        viewHolder.tv_danhao = (TextView) convertView.findViewById(R.id.tv_content_danhao);
        viewHolder.tv_startPoint = (TextView) convertView.findViewById(R.id.tv_content_startname);
        viewHolder.tv_endPoint = (TextView) convertView.findViewById(R.id.tv_content_endname);
        viewHolder.tv_yunhuo_time = (TextView) convertView.findViewById(R.id.tv_yunhuo_time);
        viewHolder.tv_yunshu_ing = (TextView) convertView.findViewById(R.id.tv_yunshuing);
        viewHolder.lay_yunshu = (RelativeLayout) convertView.findViewById(R.id.relatlay_bottom_yunshuing);
        viewHolder.lay_other = (RelativeLayout) convertView.findViewById(R.id.relatlay_bottom_time);
        viewHolder.tv_content_pt = (TextView) convertView.findViewById(R.id.tv_content_pt);
        convertView.setTag(viewHolder);  
        } else {  
        viewHolder = (ViewHolder) convertView.getTag();  
        }  
		// Any exception while binding is caught and dropped, and the row is still returned with
		// whatever fields were set before the failure.
		try {
	        // Rows are recycled: the status text and the tracking link are cleared first, and only
	        // "9" shows the link again.
	        // A status other than "4", "5", "8" or "9" changes no other view.
	        viewHolder.tv_status.setText("");
	        viewHolder.tv_yunhuo_genzong.setVisibility(View.GONE);
	        if("4".equals(mData.get(position).getStatus())){
		        viewHolder.img_status.setBackgroundResource(R.drawable.daianpai);
		        viewHolder.tv_status.setText("待安排车辆");
		        viewHolder.lay_other.setVisibility(View.VISIBLE);
		        viewHolder.lay_yunshu.setVisibility(View.GONE);
	        }else if("5".equals(mData.get(position).getStatus())){
	        	// Status "5" takes its status text from the order itself and switches the bottom
	        	// area to the transport block showing getCars(). The other three handled statuses
	        	// show the time block instead.
	        	viewHolder.tv_status.setText(mData.get(position).getLoadingStatusName());
		        viewHolder.img_status.setBackgroundResource(R.drawable.yunshuing);
		        viewHolder.tv_yunhuo_genzong.setVisibility(View.GONE);
		        viewHolder.lay_other.setVisibility(View.GONE);
		        viewHolder.lay_yunshu.setVisibility(View.VISIBLE);
		        viewHolder.tv_yunshu_ing.setText(mData.get(position).getCars());
	        }else if("8".equals(mData.get(position).getStatus())){
		        viewHolder.img_status.setBackgroundResource(R.drawable.daizhuangche);
		        viewHolder.tv_status.setText("待装车");
		        viewHolder.lay_other.setVisibility(View.VISIBLE);
		        viewHolder.lay_yunshu.setVisibility(View.GONE);
	        }else if("9".equals(mData.get(position).getStatus())){
		        viewHolder.img_status.setBackgroundResource(R.drawable.hisyiwancheng);
		        viewHolder.tv_status.setText("已完成");
		        viewHolder.tv_yunhuo_genzong.setVisibility(View.VISIBLE);
		        viewHolder.lay_other.setVisibility(View.VISIBLE);
		        viewHolder.lay_yunshu.setVisibility(View.GONE);
			}
	        // These five fields are set for every status, so a recycled row never keeps the
	        // number, addresses or times of the order it showed before.
	        viewHolder.tv_danhao.setText(mData.get(position).getWayBillId());
	        viewHolder.tv_content_pt.setText(mData.get(position).getPublishTime());
	        viewHolder.tv_startPoint.setText(mData.get(position).getStartAddress());
	        viewHolder.tv_endPoint.setText(mData.get(position).getEndAddress());
	        // The label is joined by string concatenation, so a null end time shows up as the text
	        // "null" after the label.
	        viewHolder.tv_yunhuo_time.setText("到货时间："+mData.get(position).getEndTime());
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	public class ViewHolder {  
        TextView tv_yunhuo_genzong;
        ImageView img_status;
		TextView tv_status;
        TextView tv_danhao;
        TextView tv_startPoint;
        TextView tv_endPoint;
        TextView tv_yunhuo_time;
        TextView tv_yunshu_ing;
        RelativeLayout lay_yunshu;
        RelativeLayout lay_other;
        TextView tv_content_pt;
    }

}
