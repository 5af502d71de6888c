/*
 * Lists historical transport orders one page at a time in an XListView. initView reads the "type"
 * extra, builds the page-1 URL and calls LoadData, which starts a GetDataThread that posts its
 * result to mHandler. The handler resets loading state through CommonMethod, then replaces the
 * rows for page 1 or appends them for later pages. onRefresh and onLoadMore change mPage and
 * reload, with mThread serving as the in-flight flag and mData keeping the last response, whose
 * pagenum bounds load-more. Tapping a row opens a detail screen chosen by the type.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.MyTranOrderAdapter;
import com.brinevan.logistics.data.MyTranOrderData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.XListView;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 历史订单
 * 
 */

public class MyHisTranOrderActivity  extends BaseActivity implements  XListView.IXListViewListener, AdapterView.OnItemClickListener,View.OnClickListener {
	
	private static final String TAG = "MyHisTranOrderActivity";
	private static final boolean DEBUG = true;
	private TextView mTitle;
	private RelativeLayout mBack;
	/**
	 * Passed to each GetDataThread and replaced by the response object on success; its pagenum
	 * decides when load-more stops.
	 */
	private MyTranOrderData mData = new MyTranOrderData();
	private ArrayList<MyTranOrderData.TranOrders> mTranOrders = new ArrayList<MyTranOrderData.TranOrders>();
	private MyTranOrderAdapter mAdapter;
	private XListView mList;
	/**
	 * Page number kept as a string and parsed to int for arithmetic; mSize is the number of rows
	 * asked for per page.
	 */
	private String mPage = "1";
	private String mSize = "10";
	/**
	 * Page-1 URL built in initView; onRefresh reloads with it, while onLoadMore builds its own URL
	 * for each later page.
	 */
	String url = "";
	private String mType = "";
	private View mView;
	
	private ImageView mImgTu;
	private TextView mTVFont;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A page asked for by load-more that did not arrive is put back.
			if (msg.what != Constants.HAND_GET_DATA_SUCCESS && mThread != null && !"1".equals(mPage)) {
				mPage = ""+(Integer.parseInt(mPage)-1);
			}
			switch (msg.what) {
			case Constants.MSG_EXCEPTION:
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(MyHisTranOrderActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				try {
					if (msg.obj != null) {
						mData = (MyTranOrderData) msg.obj;
						ArrayList<MyTranOrderData.TranOrders> tranOrder = mData.getTranOrders();
						
						// An empty result shows the no-data view and keeps the rows already shown,
						// on any page.
						if (tranOrder == null || tranOrder.size() == 0) {
							
							mView.setVisibility(View.VISIBLE);
							mImgTu.setBackgroundResource(R.drawable.yundan);
							mTVFont.setText(getResources().getString(R.string.no_yundan_page));
						}else {
							mView.setVisibility(View.GONE);
							mData = (MyTranOrderData) msg.obj;
							// Page 1 makes mTranOrders the response's own list, so later pages are
							// appended into that list.
							if ("1".equals(mPage)) {
								mTranOrders = mData.getTranOrders();
							} else {
								mTranOrders.addAll(mData.getTranOrders());
							}
							mAdapter.resetData(mTranOrders);
						}
					}
				} catch (Exception e) {
					// Any exception while reading the response, such as an obj of another type, is
					// only logged under TAG.
					Log.v(TAG, e.toString());
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				// The fail code is expected to carry its error text as a String in obj.
				String error = (String) msg.obj;
				Tools.showToast(MyHisTranOrderActivity.this, error);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_histranorder);
		initView();
	}
	
	private ProgressBar mProgressBar;
	private void initView() {
		mView =findViewById(R.id.nodata_view);
		mImgTu = (ImageView)findViewById(R.id.img_view);
		mTVFont = (TextView)findViewById(R.id.tv_view);
		mTitle = (TextView) findViewById(R.id.tv_title_content);
		
		mTitle.setText("历史运单");
		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);
		mList = (XListView) findViewById(R.id.list);
		mAdapter =new MyTranOrderAdapter(getLayoutInflater(),mTranOrders);
		
		mList.setAdapter(mAdapter);
		
		mProgressBar = (ProgressBar) findViewById(R.id.jindutiao);
		// The screen starts with the progress bar hidden; LoadData shows it when a request starts.
		dismissProgressDialog();
		mList.setXListViewListener(this);
		mList.setOnItemClickListener(this);
		
		if (mList != null) {
			mList.hideFoot();
		}
		// The launching Intent must carry extras holding "type", or getExtras returns null and
		// this line throws; mType picks both the request URL and which detail screen a row opens.
		mType = getIntent().getExtras().getString("type");

		url = Config.getInstance().getURL_MyHisTranOrder(mPage, mSize,mType);
		LoadData(url);
	}

    private GetDataThread mThread;
	/**
	 * A new thread starts only when none exists or the old one is no longer running, and an old
	 * thread that is still alive is interrupted and dropped first; while a request runs, further
	 * calls are ignored.
	 */
	private void LoadData(String url) {
		 if (Tools.isNetworkConnected(this)) {
            if (mThread == null || !mThread.isRunning()) {
                if (mThread != null && mThread.isAlive()) {
                    mThread.interrupt();
                    mThread = null;
                }
                mThread = new GetDataThread(this,mHandler, url,mData);
                mThread.start();
                showProgressDialog();
            }
        } else {
            mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ArrayList<MyTranOrderData.TranOrders> tranOrders = mAdapter.getData();
		// the list header occupies position 0
		position = position - 1;
		if(position >= 0 && tranOrders.size() != 0){
			// Type "0" opens the waybill detail with the order, status and waybill ids; type "9"
			// opens the driver car detail with car status, car id and cars as title; other types
			// open nothing. Tapping position 1, for example, reads index 0.
			if("0".equals(mType)){
				Intent i = new Intent(this, WaybillDetailHasEntruckActivity.class);
				i.putExtra("tranOrderId", tranOrders.get(position).getId());
				i.putExtra("status", tranOrders.get(position).getStatus());
				i.putExtra("wayBillId", tranOrders.get(position).getWayBillId());
				startActivity(i);
			}else if("9".equals(mType)){
				Intent i = new Intent(this, CarDetailDriverActivity.class);
				i.putExtra("tranOrderId", tranOrders.get(position).getId());
				i.putExtra("carStatus", tranOrders.get(position).getCarStatus());
				i.putExtra("carId", tranOrders.get(position).getCarids());
				i.putExtra("title", tranOrders.get(position).getCars());
				startActivity(i);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		 if (Tools.isNetworkConnected(this)) {
	            // CommonMethod nulls mThread on every handler result, so a non-null value means a
	            // request is still pending. That request is interrupted, then page 1 is reloaded.
	            if (mThread != null) {
	                mThread.interrupt();
	                mThread = null;
	                // The nested call finds mThread null and takes the else branch, so it recurses
	                // only once.
	                onRefresh();
	            } else {
	                mPage = "1";
	                // Rows are cleared and the adapter reset before the reload, so old rows
	                // disappear at once even if the request then fails.
	                if (mTranOrders != null) {
						mTranOrders.clear();
						mAdapter.resetData(mTranOrders);
					}
	                LoadData(url);
	            }
	        } else {
	            mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
	        }	
	}

	@Override
	public void onLoadMore() {
		 if (Tools.isNetworkConnected(this)) {
			 if(!TextUtils.isEmpty(mData.getPagenum())){
				 // Page numbers are compared as integers, so a non-numeric value throws. For
				 // example, mPage "3" with pagenum "3" is the last page. An empty pagenum, or a
				 // request still running, makes load-more do nothing.
				 if(Integer.parseInt(mPage) >= Integer.parseInt(mData.getPagenum())){
					Tools.showToast(this, "已到最后一页");
					onLoad();
						if (mList != null) {
							mList.hideFoot();
						}
				 }else if(mThread == null){
					 // "2" becomes "3". The handler puts a page that fails back, so the next load-more
					 // asks for it again.
					 mPage = ""+(Integer.parseInt(mPage)+1);
					 String url = Config.getInstance().getURL_MyHisTranOrder(mPage, mSize,mType);
					 LoadData(url);

					 if (mList != null) {
						 mList.hideFoot();
					 }
				 }
			 }

		 } else {
			 mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		 }
	}
	
	private void showProgressDialog() {
        // Switches only between GONE and VISIBLE; a bar left INVISIBLE is not changed by this
        // method or by dismissProgressDialog.
        if (mProgressBar.getVisibility() == View.GONE) {
        	mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
        	mProgressBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Called for each result code the handler's switch handles: hides the progress bar, drops the
     * thread reference so the next load can start, and ends the list's refresh and load-more
     * states.
     */
    private void CommonMethod() {
        dismissProgressDialog();
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        onLoad();
    }
    
    private void onLoad() {
        // Stops both the refresh and load-more indicators and stamps the refresh time to the
        // minute, formatted with the Chinese locale.
        mList.stopRefresh();
        mList.stopLoadMore();
        mList.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(new Date()));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the progress bar when the screen is destroyed.
        dismissProgressDialog();
    }
}
