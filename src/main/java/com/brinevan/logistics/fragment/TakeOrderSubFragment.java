/*
 * Shows one order: start and end address and times in the list header, prices and notes in the
 * footer, and the detail rows through GetNewestOrderAdapter. TakeOrderFragment creates each page,
 * sets itself as target fragment and later calls setData, which fills these views and calls
 * hideCovering on the parent. The page's own loadData and mHandler handle a second request whose
 * success shows a dialog and sends BROADCAST_GRABORDER_SUBMIT. getTargetFragment must be a
 * TakeOrderFragment before any progress method runs, because each one casts it.
 */
package com.brinevan.logistics.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.GetNewestOrderAdapter;
import com.brinevan.logistics.data.GetNewestOrderData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class TakeOrderSubFragment extends BaseFragment implements View.OnClickListener{
	private static final boolean DEBUG = true;
	private static final String TAG = "TakeOrderSubFragment";
	private String URL = "";

	private ProgressBar mProgressBar;
	private ImageView  iv_rotate,iv_submittext;
	private ListView mList;
	private GetDataThread mThread;
	private GetNewestOrderData mData = new GetNewestOrderData();
	private List<GetNewestOrderData.details> datas = new ArrayList<GetNewestOrderData.details>();
	private GetNewestOrderAdapter mAdapter;
	private View view_footer;
	private View view_header;
	private TextView tv_price,tv_pertonPrice,tv_notes,tv_priceType,tv_start_point,tv_end_point,tv_starttime,tv_endtime;
	/**
	 * Set to the id of each order passed in through setData.
	 */
	private String mGrabOrderId = "-1";
	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {
		
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "initView oncreateView");
		View v = inflater.inflate(R.layout.fragment_sub_takeorder, null);
		
		mProgressBar = (ProgressBar)v.findViewById(R.id.progressbar);
		mList = (ListView)v.findViewById(R.id.listview);
		view_header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_takeorder_list_header, null);
		tv_start_point = (TextView)view_header.findViewById(R.id.tv_start_point);
		tv_end_point = (TextView)view_header.findViewById(R.id.tv_end_point);
		tv_starttime = (TextView)view_header.findViewById(R.id.text_starttime);
		tv_endtime = (TextView)view_header.findViewById(R.id.text_endtime);
		
		
		view_footer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_takeorder_list_footer, null);
		tv_price = (TextView)view_footer.findViewById(R.id.text_price_center);
		tv_pertonPrice = (TextView)view_footer.findViewById(R.id.text_price_right);
		tv_notes = (TextView)view_footer.findViewById(R.id.text_notes);
		tv_priceType= (TextView)view_footer.findViewById(R.id.text_price_type);
		
		
		// Header and footer are added before setAdapter, which older platform versions require.
		mList.addHeaderView(view_header);
		mList.addFooterView(view_footer);
		mList.setDividerHeight(0);
		mList.setVerticalScrollBarEnabled(false);
		// The list stays invisible until setData delivers the first order.
		mList.setVisibility(View.INVISIBLE);
		
		// No layout holds the rotating submit image, so iv_rotate stays null, as
		// updateHeaderAndFooter allows.
		if(iv_rotate != null)
			setRotateAnimation(iv_rotate);
		mAdapter = new GetNewestOrderAdapter(getActivity(), datas);
		mList.setAdapter(mAdapter);
		return v;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs the i_rotate animation with a linear interpolator so the speed stays even.
	 */
	private void setRotateAnimation(View v){
		Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.i_rotate);
		LinearInterpolator lin = new LinearInterpolator();  
	    am.setInterpolator(lin);  
		v.startAnimation(am);
	}
	private void showProgressDialog(){
		if(mProgressBar != null)
		mProgressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * It also uncovers the parent's pager, so it throws if the target fragment is not set.
	 */
	private void dismissProgressDialog(){
		if(mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
		((TakeOrderFragment)getTargetFragment()).hideCovering();
	}
	
	/**
	 * Called by the parent's handler; the adapter and list may still be null if this page has not
	 * built its view, and only the guarded steps are skipped.
	 */
	public void setData(GetNewestOrderData data){
		if(DEBUG){
			Log.d(TAG, "获取到数据，刷新子页面视图");
		}
		mData = data;
		mGrabOrderId = mData.getId();
		if(mAdapter != null)
			mAdapter.resetData(mData.getDetails());
		if(mList != null){
			mList.setVisibility(View.VISIBLE);
		}else{
			Log.e(TAG, "子fragment视图异常");
		}
		updateHeaderAndFooter();
		dismissProgressDialog();
	}
	
	/**
	 * Each view is checked for null because the page may not have built its view yet.
	 */
	private void updateHeaderAndFooter(){
		if(tv_start_point != null)
			tv_start_point.setText(mData.getStartAddress());
		if(tv_end_point != null)
			tv_end_point.setText(mData.getEndAddress());
		if(tv_starttime != null)
			tv_starttime.setText("运货："+mData.getStartTime());
		if(tv_endtime != null)
			tv_endtime.setText("到货："+mData.getEndTime());
		if(tv_price != null)
			tv_price.setText(mData.getOutPrice()+"元");
		if(tv_pertonPrice != null)
			tv_pertonPrice.setText("("+mData.getPertonPrice() +"元/吨)");
		if(tv_notes != null)
			tv_notes.setText(mData.getNote());
		if(tv_priceType != null)
			tv_priceType.setText("["+mData.getOutPriceType()+"]");
		
		// Status "1" selects the submit_03 image; any other status, null included, selects
		// submit_02 and attaches the click listener.
		if("1".equals(mData.getStatus())){
			if(iv_rotate != null)
				iv_rotate.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.submit_03));
		}else{
			if(iv_rotate != null)
				iv_rotate.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.submit_02));
			if(iv_submittext != null)
				iv_submittext.setOnClickListener(this);
		}
			
		
	}
	
	/**
	 * Shows this page's spinner and covers the parent's pager before the thread starts, so the
	 * covering is always in place when a result arrives.
	 */
	private void loadData(){
		if(Tools.isNetworkConnected(getActivity())){
			if(mThread != null && mThread.isRunning()){
				mThread.interrupt();
			}
			mThread = new GetDataThread(getActivity(), mHandler, 
					URL,mData);
			showProgressDialog();
			((TakeOrderFragment)getTargetFragment()).showCovering();
			mThread.start() ;
			
		}else{
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
			
		}
	}
	
	/**
	 * Every branch dismisses the progress and uncovers the parent first, so the pager is visible
	 * again whatever the outcome.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			switch(msg.what){
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				if(getActivity() != null){
					showDialog(getActivity().getResources().getString(R.string.graborder_submit_success));
				}
				
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if(msg.obj != null){
					Tools.showToast(getActivity(), msg.obj.toString());
				}
				break;
			// For the not-connected message and other codes the order list is hidden too, not just
			// the progress.
			default:
				dismissProgressDialog();
				if(mList != null){
					mList.setVisibility(View.GONE);
				}
				if(msg.obj != null){
						Tools.showToast(getActivity(), msg.obj.toString());
				}
				break;
			}
		}
		};
		/**
		 * True only when mData is non-null and has no detail rows; any rows, or a null mData, give
		 * false.
		 */
		public boolean isReceiveData(){
			if(mData != null &&(mData.getDetails().size() < 1)){
				return true;
			}else{
				return false;
			}
		}

		@Override
		public void onClick(View v) {
		}
		/**
		 * The positive button sends BROADCAST_GRABORDER_SUBMIT, then closes the dialog.
		 */
		private void showDialog(String message) {
			TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(
					getActivity());
			alert.setMessage(message);
			alert.setPositiveButton(getResources().getString(R.string.i_know),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The activity may be gone by the time the button is pressed, so the
							// broadcast is skipped then.
							if(getActivity() != null)
							getActivity().sendBroadcast(new Intent(Constants.BROADCAST_GRABORDER_SUBMIT));
							dialog.dismiss();

						}
					});
			alert.create().show();
		}
		
		
		@Override
		public void onDestroy() {
			// Uncovers the parent before stopping any running request, so the pager does not stay
			// hidden after this page is destroyed.
			super.onDestroy();
			dismissProgressDialog();
			if(mThread != null && mThread.isRunning()){
				mThread.interrupt();
			}
		}

}
