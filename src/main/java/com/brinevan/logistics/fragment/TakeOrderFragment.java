/*
 * Hosts a title bar and a ViewPager of TakeOrderSubFragment pages, each page showing one order
 * fetched by a GetDataThread. A fetch starts when the fragment becomes visible to the user or when
 * the refresh broadcast arrives. Both first rebuild the pager down to a single page and request
 * with id "-1". Swiping requests the order that belongs to the new position. mHandler takes each
 * result, records its id and its pre and next ids, appends a page when the pre id is new, and
 * passes the data to the page now showing, which calls showCovering and hideCovering around its
 * own work.
 */
package com.brinevan.logistics.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.logistics.activity.GetGrabOrderActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.TakeOrderSubAdapter;
import com.brinevan.logistics.data.GetNewestOrderData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class TakeOrderFragment extends WithTitleFragment  
							implements ViewPager.OnPageChangeListener ,View.OnClickListener{
	
	private static final boolean DEBUG = true;
	private static final String TAG = "TakeOrderFragment";
	/**
	 * Pages handed to vp_adapter, indexed by ViewPager position; resetViewPager clears it and
	 * reseeds it with one page.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private TakeOrderSubAdapter vp_adapter;
	/**
	 * fragment is the page created last; mFragment is the page that was current when the latest
	 * result arrived.
	 */
	private TakeOrderSubFragment fragment;
	private TakeOrderSubFragment mFragment;
	private ImageView iv_backB,iv_rightB;
	private TextView tv_nodata;
	private ImageView iv_nodata;
	private View lt_nodata;
	private ProgressBar mProgressBar;

	private GetDataThread mThread;
	private GetNewestOrderData mData = new GetNewestOrderData();
	private List<GetNewestOrderData.details> datas = new ArrayList<GetNewestOrderData.details>();
	/**
	 * Address used by the next loadData call; every caller sets it from
	 * Config.getURL_GetNewestOrder first.
	 */
	private String URL = "";
	
	/**
	 * Both come from the latest result; the handler treats an empty value or "0" in mPreOrderId as
	 * no further order.
	 */
	private String mNextOrderId = "0";
	private String mPreOrderId = "0";
	/**
	 * "-1" is the id sent when loading starts over from a fresh pager.
	 */
	private String mGrabOrderId = "-1";
	private int currentPage = 0;
	private String targetOrderId = "0";
	/**
	 * Highest pager position reached since the last reset; onPageSelected compares against it to
	 * tell a revisit from a new page.
	 */
	private int maxPagePos = 0;
	private ViewPager mViewPager;
	/**
	 * Set by the refresh broadcast and cleared once any result or failure comes back.
	 */
	private boolean isResetPage = false; 
	/**
	 * Order ids in the order they were loaded, with no duplicates, so index i holds the order
	 * shown on page i.
	 */
	private List<String> mSaveOrderIds = new ArrayList<String>();
	
	
	/**
	 * On the refresh action it drops all pages, reloads from "-1" and plays the alert sound,
	 * building the SoundPool again if it is gone.
	 */
	private BroadcastReceiver mRefresh = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constants.ACTION_TAKEORDER_REFESH)){
				resetViewPager();
				mGrabOrderId = "-1";
				URL = Config.getInstance().getURL_GetNewestOrder(mGrabOrderId);
				isResetPage = true;
				loadData();
				if(soundPool == null){
					initSound();
				}
				// Sample ID 1 at full left and right volume, priority 0, no loop, normal rate.
				soundPool.play(1, 1, 1, 0, 0, 1);
			}
		}
	};
	/**
	 * A Handler built with no arguments binds to the Looper of the thread constructing the
	 * fragment, so GetDataThread results are handled there rather than on the worker thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case Constants.HAND_GET_DATA_SUCCESS:
			mData = (GetNewestOrderData)msg.obj;
			// The count is compared as a string; "0" shows the empty layout and leaves pages and
			// ids as they were. lt_nodata is null until initView runs.
			if(mData.getTotalCount().equals("0")){
				if(lt_nodata != null)
					lt_nodata.setVisibility(View.VISIBLE);
			}else{

				if(lt_nodata != null)
					lt_nodata.setVisibility(View.GONE);
				
				if(isResetPage){
					isResetPage = false;
				}
				mGrabOrderId = mData.getId();
				mPreOrderId = mData.getPreOrderId();
				mNextOrderId = mData.getNextOrderId();		
				
				// A revisited order is not saved again, which keeps list indexes in step with page
				// positions.
				if(!mSaveOrderIds.contains(mGrabOrderId)){
					mSaveOrderIds.add(mData.getId());
				}
				
				Log.d(TAG, "当前fragment位置 = "+mViewPager.getCurrentItem());
				
				// The current page is taken before any page is appended, so the data goes to the
				// page the user is on, not the new one.
				mFragment = (TakeOrderSubFragment) vp_adapter.getItem(mViewPager.getCurrentItem());
				// Example: first result A with pre B gives saved [A] and B unsaved, so a second
				// page is added; loading B with pre C adds a third; reloading A later finds B
				// saved and adds nothing.
				if(!TextUtils.isEmpty(mPreOrderId) && !mPreOrderId.equals("0") && (!mSaveOrderIds.contains(mPreOrderId))){
					Log.d(TAG, "预先创建下一个订单 mPreOrderId = "+mPreOrderId);
					fragment = new TakeOrderSubFragment();
					fragment.setTargetFragment(TakeOrderFragment.this, 0);
					fragments.add(fragment);
					vp_adapter.refreshPage(fragments);
				}
				mFragment.setData(mData);
			}
			break;
		// The fail case and the default case behave alike, so the not-connected message from
		// loadData shows its text as a toast in whichever branch it lands.
		case Constants.HAND_GET_DATA_FAIL:
			if(msg.obj != null ){
				isResetPage = false;
				Tools.showToast(getActivity(), msg.obj.toString());
			}
			break;
		default:
			if(msg.obj != null ){
				isResetPage = false;
				Tools.showToast(getActivity(), msg.obj.toString());
			}
			break;
		}
	}
	};
	
	private SoundPool soundPool;
	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_takeorder, null);
		iv_backB = (ImageView)v.findViewById(R.id.iv_title_left);
		iv_backB.setBackgroundResource(R.drawable.service);
		
		mProgressBar = (ProgressBar)v.findViewById(R.id.progressbar);
		dismissProgressDialog();
		
		
		// Registered on the activity here and unregistered in onDestroy.
		IntentFilter intentFilter =
                new IntentFilter();
        intentFilter.addAction(Constants.ACTION_TAKEORDER_REFESH);
        getActivity().registerReceiver(mRefresh, intentFilter);
        

		iv_rightB = (ImageView)v.findViewById(R.id.tv_title_right);
		iv_rightB.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.history_takeorder));
		iv_rightB.setVisibility(View.VISIBLE);
		
		lt_nodata = v.findViewById(R.id.layout_nodata);
		lt_nodata.setVisibility(View.GONE);
		iv_nodata = (ImageView) v.findViewById(R.id.img_view);
		iv_nodata.setBackgroundResource(R.drawable.qiangdan);
		tv_nodata = (TextView)v.findViewById(R.id.tv_view);
		tv_nodata.setText(getResources().getString(R.string.no_qiangdan_page));
		
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		fragment = new TakeOrderSubFragment();
		fragment.setTargetFragment(this, 0);
		fragments.add(fragment);
		vp_adapter = new TakeOrderSubAdapter(getFragmentManager(), fragments);
		mViewPager.setAdapter(vp_adapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);
		iv_rightB.setOnClickListener(this);
		
		// Replaces the page and adapter built just above with a fresh single-page adapter and
		// empty id history.
		resetViewPager();
		initSound();
		return v;
	}
	
	

	@Override
	public void setTitle(TextView title) {
		title.setText(getActivity().getResources().getString(R.string.takeorder_title));
	}

	@Override
	protected void backOnclick() {
		// Hands the service_tel string to Tools.makeCall; the left title area is wired to this
		// because backIsShow returns true.
		Tools.makeCall(getActivity(), getActivity().getResources().getString(R.string.service_tel));
	}

	@Override
	protected boolean backIsShow() {
		return true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
	    // Example: from page 0 to page 1 the target is mPreOrderId and maxPagePos becomes 1; back
	    // to page 0 it is first mNextOrderId, then replaced by mSaveOrderIds.get(0) because 0 is
	    // below maxPagePos.
	    targetOrderId = position > currentPage ? mPreOrderId :mNextOrderId;
		
		if(position > maxPagePos){
			maxPagePos = position;
		}
		currentPage = position;
		// The size check keeps get() in range when a page was reached before its order id was
		// saved.
		if(position < maxPagePos && position < mSaveOrderIds.size()){
			targetOrderId = mSaveOrderIds.get(position);
		}
		
		URL = Config.getInstance().getURL_GetNewestOrder(targetOrderId);
		loadData();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}	
	
	
	void initSound()
	{
		// Up to 10 streams on the system stream; the one sample is loaded with priority 1.
		soundPool=new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);  
		soundPool.load(getActivity(), R.raw.nocation_sound, 1);

	}

	@Override
	public void onResume() {
		super.onResume();
		if(DEBUG){
			Log.d(TAG,"onResume");
		}
	}

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The right title icon opens GetGrabOrderActivity.
		case R.id.tv_title_right:
			Intent mIntent = new Intent(getActivity(),GetGrabOrderActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A fetch still running is interrupted and replaced, so only the newest request's result
	 * reaches the page now showing.
	 */
	private void loadData(){
		// Offline, no thread starts; the not-connected text is posted to mHandler instead.
		if(Tools.isNetworkConnected(getActivity())){
			if(mThread != null && mThread.isAlive()){
				mThread.interrupt();
				mThread = null;
			}
			
			mThread = new GetDataThread(getActivity(), mHandler, 
					URL,mData);
			mThread.start() ;
		}else{
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The null checks allow calling this before initView, for example from setUserVisibleHint;
	 * then only the lists and counters are reset and no adapter is built.
	 */
	public void resetViewPager(){
		if(mViewPager != null){
			 mViewPager.removeAllViews();
		 }
		mSaveOrderIds.clear();
		fragments.clear();
		maxPagePos = 0;
		currentPage = 0;
		targetOrderId = "0";
		
		fragment = new TakeOrderSubFragment();
		fragment.setTargetFragment(this, 0);
		fragments.add(fragment);
		if(vp_adapter != null){
			vp_adapter = new TakeOrderSubAdapter(getFragmentManager(), fragments);
		}
		if(mViewPager != null){
			mViewPager.setAdapter(vp_adapter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mRefresh);
		// Stops a fetch still in progress so that it does not post to this fragment's handler
		// afterwards.
		if(mThread != null && mThread.isRunning()){
			mThread.interrupt();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		  super.setUserVisibleHint(isVisibleToUser);
		  // Each time the page becomes visible the pager is rebuilt and the newest order is
		  // requested again.
		  if (isVisibleToUser){
			  resetViewPager();
			    mGrabOrderId = "-1";
			    URL = Config.getInstance().getURL_GetNewestOrder(mGrabOrderId);
			    loadData();
		  }
}
	
	private void showProgressDialog(){
		if(mProgressBar != null)
			mProgressBar.setVisibility(View.VISIBLE);
	}

	private void dismissProgressDialog(){
		if(mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
	}
	/**
	 * Hides the pager and shows the progress bar; pages call this before they start a request and
	 * call hideCovering when they finish.
	 */
	public void showCovering(){
		if(mViewPager != null){
			showProgressDialog();
			mViewPager.setVisibility(View.GONE);
		}
		
	}
	public void hideCovering(){
		if(mViewPager != null){
			dismissProgressDialog();
			mViewPager.setVisibility(View.VISIBLE);
		}
	}
	
}
