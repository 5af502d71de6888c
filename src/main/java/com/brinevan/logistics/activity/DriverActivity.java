/*
 * Shows a driver's transport orders in a pull-to-refresh list split into three tabs by a status
 * tag, and lets the driver change a car's status through a checkbox. On creation it starts a
 * location service, wires the views, then fires two GetDataThread requests: the order list,
 * answered on mHandler, and the driver's info, answered on mHandler2. Every list load goes through
 * LoadData, and mHandler either rebuilds or appends mTranOrders depending on mPage, while
 * onLoadMore works from the page counters of the last reply kept in mData. A checkbox tap sends
 * its status on a third thread, and mHandler_status either keeps mMyData's status in step with the
 * box or rolls both back. Broadcasts can close the screen, reload page one, or reload driver info.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.MyTranOrderAdapter;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.data.GetMyInfoData;
import com.brinevan.logistics.data.MyTranOrderData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.XListView;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 司机运单列表
 */
public class DriverActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	
	private static final String TAG = "DriverActivity";
	
	private static final boolean DEBUG = true;

	private RelativeLayout mLeft;
	private XListView mList;
	private MyTranOrderAdapter mAdapter;
	/**
	 * Last list reply; mHandler replaces it on every successful reply, and onLoadMore reads its
	 * page and pagenum.
	 */
	private MyTranOrderData mData = new MyTranOrderData();
	private TextView mTitle;
	private LinearLayout mFatherTransport;
	
	private TextView mTVFont,vehicleCount;
	private TextView mPlan,mTransport,mFinish;
	/**
	 * Rows handed to the adapter; a page-1 reply replaces this reference with the reply's own list
	 * and later pages append to it.
	 */
	private ArrayList<MyTranOrderData.TranOrders> mTranOrders = new ArrayList<MyTranOrderData.TranOrders>();
	private ProgressBar mProgressBar;
	private View mView;

	private ImageView mImg;
	
	/**
	 * Page last requested, kept as a string because the URL builder takes strings; mHandler tests
	 * it for "1" to choose between replacing and appending rows.
	 */
	private String mPage = "1";
	private String mSize = "10";
	String url = "";
	/**
	 * Only list-load thread; CommonMethod clears it on every list reply, so a non-null value means
	 * a load has not answered yet.
	 */
	private GetDataThread mThread;
	
	private ImageView mImgTu;

	/**
	 * Receives the status-change reply, whose content is not read here.
	 */
	private BaseData mBaseData = new BaseData();
	/**
	 * Driver info whose car count, car id and status drive the checkbox; until mHandler2 replaces
	 * it, it is a fresh empty object.
	 */
	private GetMyInfoData mMyData = new GetMyInfoData();
	private GetDataThread mGetMyInfoThread;
	private GetDataThread mCarStatusThread;
	private CheckBox push_yn;
	// "4": 计划, "5": 运输中, "9": 已完成
	private String mTag = "5";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_waybill);

		//开启定位服务
		Intent intent = new Intent("com.brinevan.logistics.service.LocationService");
		// Newer Android refuses startService for an intent carrying only an action, so the package
		// is set to make it explicit.
		intent.setPackage(getPackageName());
		// Type goes as an int but time and distance as strings, so they have to be read back from
		// the Bundle with the matching getters.
		Bundle bundle = new Bundle();
		bundle.putInt("type",
				1);
		bundle.putString("time",
				"2000");
		bundle.putString("distance",
				"100");
		intent.putExtras(bundle);
		this.startService(intent);
		initView();
	}

	private void initView() {
		mView = findViewById(R.id.nodata_view);
		mImgTu = (ImageView) findViewById(R.id.img_view);
		mTVFont = (TextView) findViewById(R.id.tv_view);
		vehicleCount = (TextView) findViewById(R.id.whitepagergrid_point_tv);
		
		LinearLayout mLiner = (LinearLayout) findViewById(R.id.lyt_header_left);
		mLiner.setVisibility(View.GONE);
		
		Button tv_activity = (Button) findViewById(R.id.tv_title_right);
		tv_activity.setText("抽奖");
		tv_activity.setVisibility(View.VISIBLE);
		tv_activity.setOnClickListener(this);

		push_yn = (CheckBox)findViewById(R.id.push_check);
		push_yn.setVisibility(View.VISIBLE);
		push_yn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox has already flipped its checked state when onClick runs. With more
				// than one car the flip is undone and the car list opens; with exactly one, the
				// new state is sent, checked as "20" and unchecked as "10"; with zero cars nothing
				// is sent.
				if(Integer.parseInt(mMyData.getCarNum())>1){
					push_yn.setChecked(!push_yn.isChecked());
					startActivity(new Intent(DriverActivity.this,CarListActivity.class));
				}else if(Integer.parseInt(mMyData.getCarNum())>0){
					String status = push_yn.isChecked()?"20":"10";
					String userId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
					String memberId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId");
					String url = Config.getInstance().getURL_setCarStatus(userId,memberId,mMyData.getCarId(),status);
					loadDataStatusCar(url);
				}
			}
		});

		ImageView img_qiangdan = (ImageView) findViewById(R.id.img_qiangdan);
		img_qiangdan.setVisibility(View.VISIBLE);
		img_qiangdan.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.tv_title_content);
		mTitle.setText("司机运单列表");
		
		mList = (XListView) findViewById(R.id.list);
		mAdapter = new MyTranOrderAdapter(getLayoutInflater(), mTranOrders);
		
		mPlan = (TextView) findViewById(R.id.tv_header_left);
		mTransport = (TextView) findViewById(R.id.tv_header_middle);
		mFatherTransport = (LinearLayout) findViewById(R.id.mid_item_line);
		mFinish = (TextView) findViewById(R.id.tv_header_right);
		
		mPlan.setOnClickListener(this);
		mFatherTransport.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mFatherTransport.setBackgroundResource(R.drawable.blue_left);
		mTransport.setTextColor(getResources().getColor(R.color.bg_white));
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Constants.BROADCAST_REFRESH_FINISHACTIVITY);
		mFilter.addAction(Constants.BROADCAST_REFRESH_CAR_ORDER);
		mFilter.addAction(Constants.BROADCAST_LOADCARS);
		// Registered here and unregistered in onDestroy, so the three actions are handled only
		// while the screen exists.
		registerReceiver(mBroadcast, mFilter);
		mList.setAdapter(mAdapter);
		mList.setXListViewListener(this);
		mList.setOnItemClickListener(this);

		if (mList != null) {
			mList.hideFoot();
		}

		mProgressBar = (ProgressBar) findViewById(R.id.jindutiao);
		
		mLeft = (RelativeLayout) findViewById(R.id.rlayout_back);
		mLeft.setOnClickListener(this);
		mImg = (ImageView) findViewById(R.id.iv_title_left);
		mImg.setBackgroundResource(R.drawable.geren);
		
		dismissProgressDialog();
		// Initial load: page 1 of the in-transport tab, plus driver info for the checkbox.
		url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "9", mTag);
		LoadData(url);
		String url2 = Config.getInstance().getURL_getMyInfoData(PrefsUtils.getInstance().getValueFromKey( "com.brinevan.logistics.memberId" ),PrefsUtils.getInstance().getValueFromKey( "com.brinevan.logistics.userId" ));
		loadData2(url2);
	}

	private void loadData2(String url) {
		if (Tools.isNetworkConnected(DriverActivity.this)) {
			// A running request swallows this call. A thread that is alive but no longer running
			// is interrupted and replaced. Offline is reported through mHandler, the list handler,
			// which ends the list's progress and pull state and shows the network toast.
			if (mGetMyInfoThread != null && mGetMyInfoThread.isRunning()) {

			} else {
				if (mGetMyInfoThread != null && mGetMyInfoThread.isAlive()) {
					mGetMyInfoThread.interrupt();
					mGetMyInfoThread = null;
				}
				mGetMyInfoThread = new GetDataThread(this, mHandler2, url,
						mMyData);
				mGetMyInfoThread.start();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * 加载数据
	 */
	private void LoadData(String url) {
		if (Tools.isNetworkConnected(DriverActivity.this)) {
			// A running list load drops this request and its URL. The progress bar is shown only
			// when a thread actually starts, and CommonMethod hides it again.
			if (mThread != null && mThread.isRunning()) {

			} else {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(this, mHandler, url, mData);
				mThread.start();
				showProgressDialog();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	private void loadDataStatusCar(String url) {
		if (Tools.isNetworkConnected(DriverActivity.this)) {
			// Status changes are gated the same way as the list and info loads.
			if (mCarStatusThread != null && mCarStatusThread.isRunning()) {
				// 上一次状态还在提交,这次不发,勾选框退回
				push_yn.setChecked(!push_yn.isChecked());
			} else {
				if (mCarStatusThread != null && mCarStatusThread.isAlive()) {
					mCarStatusThread.interrupt();
					mCarStatusThread = null;
				}
				// This uses its own thread, not mThread, so it runs alongside a list load and never
				// leaves mThread set for onRefresh.
				mCarStatusThread = new GetDataThread(this, mHandler_status, url, mBaseData );
				mCarStatusThread.start();
			}
		} else {
			// Offline goes to mHandler_status, which rolls back both the box and mMyData's status.
			mHandler_status.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * Reloads driver info on BROADCAST_LOADCARS, the same work mBroadcast does for that action.
	 */
	class RefreshBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			if (Constants.BROADCAST_LOADCARS.equals(action)) {
				String url2 = Config.getInstance().getURL_getMyInfoData(PrefsUtils.getInstance().getValueFromKey( "com.brinevan.logistics.memberId" ),PrefsUtils.getInstance().getValueFromKey( "com.brinevan.logistics.userId" ));
				loadData2(url2);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (Tools.isNetworkConnected(DriverActivity.this)) {
			// When a list load has not replied, the pull only drops the reference, and that load's
			// reply ends the pull state through CommonMethod and onLoad. Otherwise the rows are
			// emptied at once and page 1 of the current tab is fetched.
			if (mThread != null) {
				mThread = null;
			} else {
				mPage = "1";
				if (mTranOrders != null) {
					mTranOrders.clear();
					mAdapter.resetData(mTranOrders);
				}
				String url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "9", mTag);
				LoadData(url);
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onLoadMore() {
		if (Tools.isNetworkConnected(DriverActivity.this)) {
			if (!TextUtils.isEmpty(mData.getPagenum())) {
				// This stops at the server's last page, counted from the page of the last list that
				// arrived, so a request that was dropped or failed is asked for again. With pagenum
				// "3" and page "3" the toast shows; with page "2", page 3 is requested and appended.
				// An empty pagenum, meaning nothing has loaded yet, does nothing.
				if (Integer.parseInt(mData.getPage()) >= Integer.parseInt(mData.getPagenum())) {
					Tools.showToast(DriverActivity.this,
							"已到最后一页");
					onLoad();
					if (mList != null) {
						mList.hideFoot();
					}
				} else {
					// The next page follows the page number in the last reply, not mPage.
					mPage = String.valueOf(Integer.parseInt(mData.getPage()) + 1);
					String url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "9", mTag);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows on the plan tab ("4") open nothing.
		if (!"4".equals(mTag)) {
			ArrayList<MyTranOrderData.TranOrders> arr = mAdapter.getData();
			// Position 0 is skipped and rows are read at position - 1, so list position 3 opens
			// adapter row 2.
			if (position - 1 >= 0 && arr.size() != 0) {
				Intent intent = new Intent(DriverActivity.this,
						CarDetailDriverActivity.class);
				intent.putExtra("loadingBillId", arr.get(position - 1).getLoadingBillId());
				intent.putExtra("tranOrderId", arr.get(position - 1).getId());
				intent.putExtra("carStatus", arr.get(position - 1).getCarStatus());
				intent.putExtra("carId", arr.get(position - 1).getCarids());
				// The detail screen gets carIds from getDriverId, and both title and carName from
				// getCars.
				intent.putExtra("carIds", arr.get(position - 1).getDriverId());
				intent.putExtra("title", arr.get(position - 1).getCars());
				intent.putExtra("carName", arr.get(position - 1).getCars());
				intent.putExtra("wayBillId", arr.get(position - 1).getWayBillId());
				startActivity(intent);
			}
		}
	}

	/**
	 * Runs first on every list reply: it hides progress, interrupts and clears mThread so the next
	 * LoadData or onRefresh starts fresh, then ends the pull and load-more states.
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
		// Ends both list animations and stamps the refresh time, to the minute, from the device
		// clock.
		mList.stopRefresh();
		mList.stopLoadMore();
		mList.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINESE).format(new Date()));
	}

	// 显示进度条
	private void showProgressDialog() {
		// Only switches between GONE and VISIBLE; an INVISIBLE bar is left as it is.
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	// 关闭进度条
	private void dismissProgressDialog() {
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The three tab cases share one pattern: they ignore the tap while a list load runs or
		// when the tab is already active, then set mTag, recolor the headers and load page 1. The
		// old tab's rows stay until the reply arrives, and mHandler then replaces or clears them
		// because mPage is "1".
		switch (v.getId()) {
		case R.id.tv_header_left:
			if (mThread != null && mThread.isRunning()) {
				return;
			}
			if ("4".equals(mTag)) {
				return;
			}
			mTag = "4";
			mPlan.setBackgroundResource(R.drawable.blue_left);
			mFatherTransport.setBackgroundResource(R.drawable.white_middle_right_line);
			mFinish.setBackgroundResource(R.drawable.white_right);
			mPlan.setTextColor(getResources().getColor(R.color.bg_white));
			mTransport.setTextColor(getResources().getColor(R.color.font_body));
			mFinish.setTextColor(getResources().getColor(R.color.font_body));
			getData();
			break;
		
		case R.id.img_qiangdan:
			Intent intent = new Intent(DriverActivity.this, GetGrabOrderActivity.class);
			startActivity(intent);
			break;

		case R.id.rlayout_back:
			// The left header control opens DriverCenterActivity rather than closing this screen.
			Intent it = new Intent(DriverActivity.this,DriverCenterActivity.class);
			startActivity(it);
			break;
		case R.id.tv_title_right:
			Intent intent1 = new Intent(DriverActivity.this, ActivityActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_header_right:
			if (mThread != null && mThread.isRunning()) {
				return;
			}
			if ("9".equals(mTag)) {
				return;
			}
			mTag = "9";
			mPlan.setBackgroundResource(R.drawable.white_left);
			mFatherTransport.setBackgroundResource(R.drawable.white_left);
			mFinish.setBackgroundResource(R.drawable.blue_right);
			mPlan.setTextColor(getResources().getColor(R.color.font_body));
			mTransport.setTextColor(getResources().getColor(R.color.font_body));
			mFinish.setTextColor(getResources().getColor(R.color.bg_white));
			getData();
			break;
		case R.id.mid_item_line:
			if (mThread != null && mThread.isRunning()) {
				return;
			}
			if ("5".equals(mTag)) {
				return;
			}
			mTag = "5";
			
			mPlan.setBackgroundResource(R.drawable.white_left);
			mFatherTransport.setBackgroundResource(R.drawable.blue_left);
			mFinish.setBackgroundResource(R.drawable.white_right);
			mPlan.setTextColor(getResources().getColor(R.color.font_body));
			mTransport
					.setTextColor(getResources().getColor(R.color.bg_white));
			mFinish.setTextColor(getResources().getColor(R.color.font_body));
			getData();
			break;

		default:
			break;
		}
	}
	
	private void getData(){
		// Rows are not cleared here; the page-1 reply replaces or clears them.
		mPage = "1";
		String url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "9", mTag);
		LoadData(url);
	}

	/**
	 * Message codes: 4 is offline (2, a request that broke off, is shown the same), 1001 carries
	 * MyTranOrderData, and 1002 carries an error string.
	 * Every case first calls CommonMethod to hide progress and end the pull state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/*
			 * net
			 */
			case Constants.MSG_EXCEPTION:
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(DriverActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				try {
					if (msg.obj != null) {
						// mData is replaced even when the list is empty, so onLoadMore always uses
						// the latest counters.
						mData = (MyTranOrderData) msg.obj;
						ArrayList<MyTranOrderData.TranOrders> orders = mData.getTranOrders();
						// The badge shows the vehicle count unless it is null, "0" or blank: "3"
						// shows, while "0" or "  " hides it.
						if (mData.getVehicleCount() != null && !"0".equals(mData.getVehicleCount()) && !"".equals(mData.getVehicleCount().trim())) {
							vehicleCount.setText(mData.getVehicleCount());
							vehicleCount.setVisibility(View.VISIBLE);
						}else{
							vehicleCount.setText("");
							vehicleCount.setVisibility(View.GONE);
						}
						// An empty reply for a later page shows the no-data view while the rows
						// already loaded stay in the adapter.
						if (orders == null || orders.size() == 0) {
							mView.setVisibility(View.VISIBLE);
							mImgTu.setBackgroundResource(R.drawable.yundan);
							mTVFont.setText(getResources().getString(R.string.no_yundan_page));
							// 第一页没有运单时清空列表,不留上一个页签的运单
							if ("1".equals(mPage)) {
								mTranOrders.clear();
								mAdapter.resetData(mTranOrders);
							}
						} else {
							mView.setVisibility(View.GONE);
							mData = (MyTranOrderData) msg.obj;
							// Page 1 takes the reply's list object itself, so later pages append
							// into that same list.
							if ("1".equals(mPage)) {
								mTranOrders = mData.getTranOrders();
							} else {
								mTranOrders.addAll(mData.getTranOrders());
							}
							mAdapter.resetData(mTranOrders);
						}
					}
				} catch (Exception e) {
					// Any exception here, such as a wrong type in msg.obj, is only logged, and the
					// UI keeps whatever CommonMethod and the earlier steps had already set.
					if (DEBUG) {
						Log.v(TAG, e.toString());
					}
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				Tools.showToast(DriverActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler_status = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Status follows the box: checked means "20", unchecked "10". Success copies the box's
			// state into mMyData. Every other reply sets the status to the box's state before the
			// tap and flips the box back; a tap that checked the box and then fails leaves status
			// "10" and the box unchecked.
			switch (msg.what) {
				/*
                 * net
                 */
				case Constants.MSG_NET_NOT_CONNECTED:
					Tools.showToast(DriverActivity.this, getResources().getString(R.string.net_not_connected));
					mMyData.setStatus(push_yn.isChecked()?"10":"20");
					push_yn.setChecked(!push_yn.isChecked());
					break;
				case Constants.HAND_GET_DATA_SUCCESS:
					mMyData.setStatus(!push_yn.isChecked()?"10":"20");
					break;
				case Constants.HAND_GET_DATA_FAIL:
					if(msg.obj!=null) {
						Tools.showToast(getApplicationContext(), msg.obj.toString());
					}
					mMyData.setStatus(push_yn.isChecked()?"10":"20");
					push_yn.setChecked(!push_yn.isChecked());
					break;
				default:
					if(msg.obj!=null) {
						Tools.showToast(getApplicationContext(), msg.obj.toString());
					}
					mMyData.setStatus(push_yn.isChecked()?"10":"20");
					push_yn.setChecked(!push_yn.isChecked());
					break;
			}
		}
	};

	/**
	 * Time of the last back press that showed the exit toast; zero before any.
	 */
	private long EXIT_START_TIME = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Pressing back twice within 2000 ms exits. A press at t shows the toast, one at t+1500
		// calls exit, and one at t+2500 shows the toast again and restarts the window. Returning
		// true consumes the key, so default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long current_time = System.currentTimeMillis();
			if (current_time - EXIT_START_TIME > 2000) {
				EXIT_START_TIME = current_time;
				Tools.showToast(DriverActivity.this, getResources()
						.getString(R.string.double_back_exit_toast));
			} else {
				exit();
			}
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.BROADCAST_REFRESH_FINISHACTIVITY)) {
				finish();
			}else if (action.equals(Constants.BROADCAST_REFRESH_CAR_ORDER)) {
				// Reloads page 1 of the current tab without clearing rows first, and the reply
				// replaces them; a list load still running makes LoadData drop this one.
				mPage = "1";
				url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, 
						"9", 
						mTag);
				LoadData(url);
			}else if (Constants.BROADCAST_LOADCARS.equals(action)) {
				String url = Config.getInstance().getURL_getMyInfoData(PrefsUtils.getInstance().getValueFromKey( "com.brinevan.logistics.memberId" ),PrefsUtils.getInstance().getValueFromKey( "com.brinevan.logistics.userId" ));
				loadData2(url);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initView.
		unregisterReceiver(mBroadcast);
		dismissProgressDialog();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case Constants.MSG_EXCEPTION:
				// Exception replies carry a code string or a message: the known codes are matched
				// as literal text, any other string is shown as is, and null shows a fixed text.
				if (msg.obj == null) {
					Tools.showToast(DriverActivity.this.getApplicationContext(),
							"ClientProtocolException");
				} else {
					if ("Constants.CONN_TIMEOUT".equals(msg.obj)) {
						Tools.showToast(DriverActivity.this.getApplicationContext(),
								"连接超时，请稍后再试");
					} else if ("Constants.UNKNOWN_HOST".equals(msg.obj)) {
						Tools.showToast(DriverActivity.this.getApplicationContext(),
								"未找到主机");
					} else if ("Constants.IO_ERR".equals(msg.obj)) {
						Tools.showToast(DriverActivity.this.getApplicationContext(),
								"IOException");
					} else {
						Tools.showToast(DriverActivity.this.getApplicationContext(),
								(String) msg.obj);
					}
				}
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				// mMyData is replaced, so the car count, car id and status used by the checkbox
				// come from this reply; the box is synced only when result is "true", checked
				// unless status is "10".
				mMyData = (GetMyInfoData) msg.obj;
					if("true".equals(mMyData.getResult())){
						push_yn.setChecked(!"10".equals(mMyData.getStatus()));
					}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				// Failure only shows the message; mMyData and the box keep their earlier values.
				Tools.showToast(DriverActivity.this.getApplicationContext(),
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
