/*
 * Shows one vehicle's transport order as three swipeable pages (detail, status, route) under a
 * three-tab header. onCreate reads the order and vehicle identifiers from the intent, builds the
 * pager and fragments in initView, then calls loadData. loadData starts a GetDataThread, which
 * reports back through mHandler. On success, mHandler stores the result in mData, and the phone
 * button later reads it. Tapping a tab restyles the header, moves the pager through refreshPos and
 * asks that tab's fragment to fetch its own data.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.adapter.SupportFragmentAdapter;
import com.brinevan.logistics.data.GetTranOrderInfoData;
import com.brinevan.logistics.fragment.CarDetailFragment;
import com.brinevan.logistics.fragment.CarLineFragment;
import com.brinevan.logistics.fragment.CarStatusFragment;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class CarDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "CarDetailActivity";
	private static final boolean DEBUG = true;

	private RelativeLayout backRLayout;
	private ProgressDialog mDialog;

	// 三个tab的TextView
	private TextView leftTV, middleTV, rightTV;
	private TextView titleTV;
	private ViewPager mViewPager;
	/**
	 * Starts at -1, which matches no page, so the first refreshPos call always moves the pager.
	 */
	private int mPosition = -1;
	public String tranOrderId;
	public String wayBillId;
	public String carId;
	public String carMobile;
	public String carUserName;
	public String carName;
	public String loadingBillId;
	/**
	 * This default is always overwritten in onCreate; a missing "plan" extra leaves "", not "1".
	 */
	public String plan = "1";

	/**
	 * Starts as an empty object and is handed to each GetDataThread. A successful fetch replaces
	 * it, so a phone tap before that reads the initial object.
	 */
	private GetTranOrderInfoData mData = new GetTranOrderInfoData();
	// Create a new thread.
	private GetDataThread mThread;

	//车辆详情界面显示拨打电话的按钮
	private ImageView phone;
	// 自定义的Adapter
	private SupportFragmentAdapter MSupFraAdapter;
	private CarDetailFragment detailFragment;
	private CarStatusFragment statusFragment;
	private CarLineFragment lineFragment;
	/**
	 * Cleared in onCreate when the car status is 40 or higher.
	 */
	public boolean showButton = true;
	// Android SDK : Handler handle UI message.
	private Handler mHandler = new Handler() {

		// Every branch dismisses the progress dialog. Only the success code replaces mData. Any
		// other code with a non-null obj is shown as a toast.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				dismissProgressDialog();
				mData = (GetTranOrderInfoData) msg.obj;
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(CarDetailActivity.this, msg.obj.toString());
				}
				break;
			// Any code other than the two above lands here, so its text is still shown.
			default:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(CarDetailActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_detail);
		tranOrderId = getIntent().getStringExtra("tranOrderId");
		// TextUtils.isEmpty(null) is true, so a missing extra becomes "", while an empty string
		// stays as it is. The same pattern repeats for each extra below.
		if(null == tranOrderId && TextUtils.isEmpty(tranOrderId)){
			tranOrderId = "";
		}
		wayBillId = getIntent().getStringExtra("wayBillId");
		if(null == wayBillId && TextUtils.isEmpty(wayBillId)){
			wayBillId = "";
		}
		carId = getIntent().getStringExtra("carId");
		if(null == carId && TextUtils.isEmpty(carId)){
			carId = "";
		}
		carName = getIntent().getStringExtra("carName");
		if(null == carName && TextUtils.isEmpty(carName)){
			carName = "";
		}
		loadingBillId = getIntent().getStringExtra("loadingBillId");
		if(null == loadingBillId && TextUtils.isEmpty(loadingBillId)){
			loadingBillId = "";
		}
		plan = getIntent().getStringExtra("plan");
		if(null == plan && TextUtils.isEmpty(plan)){
			plan = "";
		}
		String carStatus = getIntent().getStringExtra("carStatus");
		// For example, carStatus "45" gives 45 >= 40, so the button is hidden, while "30" leaves
		// showButton true.
		if(Integer.parseInt(carStatus) >= Integer.parseInt("40")){//状态达到40及以上时不显示按钮
			showButton = false;
		}
		
		// initView must run first, because loadData shows mDialog and hands mViewPager's fragments
		// nothing until the views exist.
		initView();
		loadData();
	}

	private void loadData() {

		if (Tools.isNetworkConnected(CarDetailActivity.this)) {
			// Before start a new thread,destroy the old thread which is running.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			showProgressDialog();
			// Only the exact string "0" selects the URL built from tranOrderId and carId. Any
			// other value, including "" from a missing extra, uses the URL that also takes
			// loadingBillId.
			if("0".equals(plan)){
				mThread = new GetDataThread(CarDetailActivity.this, mHandler, 
						Config.getInstance().getURL_getTranOrderInfo(tranOrderId, carId), mData);
			}else{
				mThread = new GetDataThread(CarDetailActivity.this, mHandler, 
						Config.getInstance().getURL_getTranOrderInfomy(loadingBillId, tranOrderId, carId), mData);
			}
			mThread.start();
		} else {
			// With no network, no thread starts, and the handler receives the not-connected text,
			// which it shows as a toast.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	private void initView() {
		// The dialog is created and hidden right away; loadData, which runs after this, shows it.
		// Until this line runs, showProgressDialog does nothing because mDialog is still null.
		mDialog = Tools.createProgressDialog(CarDetailActivity.this);
		dismissProgressDialog();
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		backRLayout = (RelativeLayout) findViewById(R.id.rlayout_back);
		titleTV = (TextView) findViewById(R.id.tv_title_content);
		phone = (ImageView) findViewById(R.id.tv_title_right1);
		// The right title image is reused as the call button and made visible here.
		phone.setBackgroundResource(R.drawable.scheduling);
		phone.setVisibility(View.VISIBLE);
		leftTV = (TextView) findViewById(R.id.tv_header_left);
		middleTV = (TextView) findViewById(R.id.tv_header_middle);
		rightTV = (TextView) findViewById(R.id.tv_header_right);
		titleTV.setText(carName);
		backRLayout.setOnClickListener(this);
		phone.setOnClickListener(this);
		leftTV.setOnClickListener(this);
		middleTV.setOnClickListener(this);
		rightTV.setOnClickListener(this);
		// List order fixes the page indices: 0 is detail, 1 is status and 2 is route, matching the
		// refreshPos values used in onClick.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>(); // 将要分页显示的View装入数组中
		detailFragment = new CarDetailFragment();
		statusFragment = new CarStatusFragment();
		lineFragment = new CarLineFragment();
		fragments.add(detailFragment);
		fragments.add(statusFragment);
		fragments.add(lineFragment);
		MSupFraAdapter = new SupportFragmentAdapter(
				getSupportFragmentManager(), fragments);

		// There are only three pages, so a limit of 3 keeps every fragment alive, and onClick can
		// call getData on any of them.
		mViewPager.setAdapter(MSupFraAdapter);
		// 设置缓存页面，当前页面的相邻N各页面都会被缓存
		mViewPager.setOffscreenPageLimit(3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_left:
			leftTV.setBackgroundResource(R.drawable.blue_left);
			middleTV.setBackgroundResource(R.drawable.white_middle_right_line);
			rightTV.setBackgroundResource(R.drawable.white_right);
			
			leftTV.setTextColor(getResources().getColor(R.color.bg_white));
			middleTV.setTextColor(getResources().getColor(R.color.font_body));
			rightTV.setTextColor(getResources().getColor(R.color.font_body));
			
			/** viewpager tab界面切换请求接口的数据 */
			refreshPos(0);
			// getData runs on every tap, even when refreshPos skips the page change because this
			// tab is already current.
			detailFragment.getData();
			break;
		case R.id.tv_header_middle:
			leftTV.setBackgroundResource(R.drawable.white_left);
			middleTV.setBackgroundResource(R.drawable.blue_right);
			rightTV.setBackgroundResource(R.drawable.white_right);
			
			leftTV.setTextColor(getResources().getColor(R.color.font_body));
			middleTV.setTextColor(getResources().getColor(R.color.bg_white));
			rightTV.setTextColor(getResources().getColor(R.color.font_body));
			
			/** viewpager tab界面切换请求接口的数据 */
			refreshPos(1);
			statusFragment.getData();
			break;
		case R.id.tv_header_right:
			leftTV.setBackgroundResource(R.drawable.white_left);
			middleTV.setBackgroundResource(R.drawable.white_middle_left_line);
			rightTV.setBackgroundResource(R.drawable.blue_right);
			
			leftTV.setTextColor(getResources().getColor(R.color.font_body));
			middleTV.setTextColor(getResources().getColor(R.color.font_body));
			rightTV.setTextColor(getResources().getColor(R.color.bg_white));
			
			/** viewpager tab界面切换请求接口的数据 */
			refreshPos(2);
			lineFragment.getData();
			break;
		case R.id.rlayout_back:
			finish();
			break;

		case R.id.tv_title_right1://拨打电话
			// The number comes from the most recent successful fetch stored in mData.
			Tools.makeCall(CarDetailActivity.this, mData.getDdMobile());
			break;
		
		default:
			break;
		}
	}

	public void refreshPos(int position) {
		// Tapping the current tab again leaves the pager untouched.
		if (mPosition != position) {
			mPosition = position;
			mViewPager.setCurrentItem(position);
		}
	}

	/** 展示等待框 */
	public void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/** 关闭等待框 */
	public void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed so its window does not outlive the activity, and a fetch still
		// running is interrupted so it delivers nothing to this activity.
		super.onDestroy();
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
		}
	}
}
