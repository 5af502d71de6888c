/*
 * Lists grab orders page by page in an XListView with pull-to-refresh and load-more. Each page
 * request is built into URL from page and size, then run by loadData on a GetDataThread whose
 * reply reaches mHandler. A reply replaces mData and is appended to datas by updateList, which
 * also refreshes the adapter. mData always holds the last page received, and onLoadMore works out
 * the next page number from it. dismissProgressDialog hides the spinner and also stops the thread,
 * so it runs on every reply, before a refresh, and on destroy.
 */
package com.brinevan.logistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.GetGrabOrderAdapter;
import com.brinevan.logistics.data.GetGrabOrderData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.XListView;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 抢单委托单列表
 * 
 */
public class GetGrabOrderActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener
{
	
	private static final String TAG = "GetGrabOrderActivity";
	private static final boolean DEBUG = true;
	private ImageView img_back;
	private TextView tv_title;
	private XListView mList;
	
	private GetDataThread mThread;
	/**
	 * Rebuilt from page and size before each loadData call.
	 */
	private String URL = "";
	private GetGrabOrderAdapter mAdapter;
	/**
	 * The last reply received; also passed to the thread as its target object.
	 */
	private GetGrabOrderData mData = new GetGrabOrderData();
	/**
	 * Grows by each page's orders, and the adapter is reset from it.
	 */
	private List<GetGrabOrderData.grabOrders> datas = new ArrayList<GetGrabOrderData.grabOrders>();
	/**
	 * Page and size are kept as strings because they go straight into the URL.
	 */
	private String page = "1";
	private String size = "10";
	private ProgressBar mProgressBar;
	private View lt_nodata;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case Constants.HAND_GET_DATA_SUCCESS:
				// 获取订单列表
				dismissProgressDialog();
				 // The reply replaces mData before updateList reads its page counters.
				 mData = (GetGrabOrderData) msg.obj;
				 updateList();
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if (msg.obj != null)
				{
					Tools.showToast(GetGrabOrderActivity.this, msg.obj.toString());
				}
				break;
				
			// Also handles MSG_NET_NOT_CONNECTED: loadData's offline message carries text and
			// shows a toast, while onRefresh's empty one has a null obj and shows nothing.
			default:
				dismissProgressDialog();
				if (msg.obj != null)
				{
					Tools.showToast(GetGrabOrderActivity.this, msg.obj.toString());
				}
				break;
			}
		}
		
	};
	
	private void updateList() {
		
		// The footer is shown while pagenum is greater than page; for example, page "1" of pagenum
		// "3" shows it. Both values are parsed as int, so a null or non-number value throws.
		if(null!=mList&&Integer.parseInt(mData.getPagenum())>Integer.parseInt(mData.getPage())){
			mList.showFoot();
		}
	    // Appended before the empty check, so the no-data view appears only if no page has brought
	    // any orders.
	    datas.addAll(mData.getGrabOrders());
		if(datas.size() ==0&&lt_nodata!=null){
			lt_nodata.setVisibility(View.VISIBLE);
		}else{
			lt_nodata.setVisibility(View.GONE);
		}
		mAdapter.resetData(datas, "");
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getgraborder);
		initView();
		
	}
	
	/**
	 * 获取界面控件
	 */
	private void initView()
	{
		lt_nodata = (View) findViewById(R.id.layout_nodata);
		// Hidden until a reply decides whether it is needed.
		lt_nodata.setVisibility(View.GONE);
		iv_nodata = (ImageView) findViewById(R.id.img_view);	
		iv_nodata.setBackgroundResource(R.drawable.qiangdan);
		tv_nodata = (TextView) findViewById(R.id.tv_view);
		tv_nodata.setText(getResources().getString(R.string.no_qiangdan_page));
		mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
		img_back = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title_content);
		mList = (XListView) findViewById(R.id.listview);
		mAdapter = new GetGrabOrderAdapter(GetGrabOrderActivity.this, datas, "");
		mList.setAdapter(mAdapter);
		
		tv_title.setText("抢单列表");
		img_back.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mList.setXListViewListener(this);
		// Load-more is enabled, but the footer stays hidden until updateList finds more pages.
		mList.setPullLoadEnable(true);
		mList.setDividerHeight(0);
		mList.hideFoot();
		mList.setVerticalScrollBarEnabled(false);
		// The first page is requested as soon as the views are ready.
		URL = Config.getInstance().getURL_GetGrabOrder("",page,size);
		loadData();
	}
	
	@Override
	public void onClick(View view)
	{
		
		switch (view.getId())
		{
		case R.id.iv_title_left:
			finish();
			
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * 获取数据
	 */
	private void loadData()
	{
		if (Tools.isNetworkConnected(this))
		{
			// Same single-request rule as elsewhere: if a thread is running, this call is ignored.
			if (null == mThread || !mThread.isRunning())
			{
				if (null != mThread && mThread.isAlive())
				{
					mThread.interrupt();
					mThread = null;
				}
				
				mThread = new GetDataThread(this, mHandler, URL, mData);
				showProgressDialog();
				mThread.start();
			}
			
		}
		else
		{
			// The message carries the text, so the handler's default branch shows it as a toast.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 隐藏进度条
	 */
	private void dismissProgressDialog() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		// The thread is dropped here, so every reply also clears mThread for the next request.
		if (null != mThread && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long id)
	{
		
		// Row 0 is not an order; the other rows are shifted down by one to index datas.
		if(position-1>=0){
			Intent i = new Intent(this, GrabOrderInfoActivity.class);
			i.putExtra("id", datas.get(position-1).getId());
			i.putExtra("tradeType", datas.get(position-1).getTradeType());
			startActivity(i);
		}
	}

	@Override
	public void onRefresh()
	{
		if (Tools.isNetworkConnected(this))
		{
			// A request still running is stopped first, so page 1 is not dropped. loadData only
			// starts the thread. Its response is handled later on this thread, after cleanData has
			// emptied the adapter.
			page = "1";
			URL = Config.getInstance().getURL_GetGrabOrder("",page,size);
			dismissProgressDialog();
			loadData();
			mAdapter.cleanData();
			// The refresh animation stops right away, not when the reply arrives.
			onLoad();
		}
		else
		{
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
		
	}

	@Override
	public void onLoadMore()
	{
		// Does nothing until a reply with pagenum has arrived.
		if(mData!=null&&mData.getPagenum()!=null){
			// Counted from the last page that arrived, so a page that was not fetched (offline,
			// failed, or dropped while a request ran) is asked for again. Example: page "3" with
			// pagenum "3" is the last page.
			if(Integer.parseInt(mData.getPage())>= Integer.parseInt(mData.getPagenum())){
				onLoad();
				Tools.showToast(this, "已到最后一页");
				if(null!=mList){
                    mList.hideFoot();
					}
				
			}else{
				// Example: last page "2" gives page "3".
				page = (Integer.parseInt(mData.getPage())+1)+"";
				URL = Config.getInstance().getURL_GetGrabOrder("",page,size);
				// If a request is still running this does nothing, and the next load-more works
				// out the page again from mData.
				loadData();
				if(null!=mList){
				// Hidden now; updateList shows it again when more pages remain.
				mList.hideFoot();
				}
			}
		}
        
        
	}
	/** 停止刷新 */
	private void onLoad()
	{
		mList.stopRefresh();
		mList.stopLoadMore();
		// The last-refresh label uses the device's current time as year-month-day hour:minute.
		mList.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(new Date()));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running request when the screen closes.
		dismissProgressDialog();
	}
}
