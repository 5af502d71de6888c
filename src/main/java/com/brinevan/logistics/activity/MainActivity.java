/*
 * Shows the app's three main pages in a ViewPager beneath a bottom bar of three tab layouts: grab
 * order, waybill and user. Taps, swipes and two broadcasts all go through refreshPos, which keeps
 * mPosition, the pager page and the bar highlight in step. The user tab opens LoginActivity
 * instead when the stored login flag is false. onCreate also starts LocationService with a type
 * and time extra. When the activity is opened with fromUi "welcome", an update check runs on a
 * background thread. Pressing back twice within 2000 ms calls exit().
 */
package com.brinevan.logistics.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brinevan.logistics.adapter.SupportFragmentAdapter;
import com.brinevan.logistics.fragment.GrabOrderFragment;
import com.brinevan.logistics.fragment.MyTranOrderFragment;
import com.brinevan.logistics.fragment.UserMatrixFragment;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.logistics.util.UpdateManager;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MainActivity";
	private static final boolean DEBUG = true;
	private ViewPager mViewPager;
	private ImageView mImgGrab;
	private ImageView mImgWayBill;
	private ImageView mImgMySelf;
	private TextView mTvGrab;
	private TextView mTvWayBill;
	private TextView mTvMySelf;
	/**
	 * -1 matches no tab, so the first refreshPos call, even with index 0, moves the pager and
	 * repaints the bar.
	 */
	private int mPosition = -1;
	// 抢单
	private GrabOrderFragment mFragTakeOrder;
	// 运单
	private MyTranOrderFragment mFragWayBill;
	// 我的
	private UserMatrixFragment mFragUser;
	private SupportFragmentAdapter MSupFraAdapter;
	private LinearLayout LinearGrab, LinearWayBill, LinearUser;
	private Intent locationService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_main);
		initView();
		locationService = new Intent(getApplicationContext(), LocationService.class);
		locationService.putExtra("type", 1);
		locationService.putExtra("time", System.currentTimeMillis() + "");
		startService(locationService);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mImgGrab = (ImageView) findViewById(R.id.img_qiangdan);
		mImgWayBill = (ImageView) findViewById(R.id.img_yundan);
		mImgMySelf = (ImageView) findViewById(R.id.img_my);
		mTvGrab = (TextView) findViewById(R.id.tv_qiangdan);
		mTvWayBill = (TextView) findViewById(R.id.tv_yundan);
		mTvMySelf = (TextView) findViewById(R.id.tv_my);

		LinearGrab = (LinearLayout) findViewById(R.id.linear_qiangdan);
		LinearWayBill = (LinearLayout) findViewById(R.id.linear_yundan);
		LinearUser = (LinearLayout) findViewById(R.id.linear_order);
		LinearGrab.setOnClickListener(this);
		LinearWayBill.setOnClickListener(this);
		LinearUser.setOnClickListener(this);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		mFragTakeOrder = new GrabOrderFragment();
		mFragWayBill = new MyTranOrderFragment();
		mFragUser = new UserMatrixFragment();
		fragments.add(mFragTakeOrder);
		fragments.add(mFragWayBill);
		fragments.add(mFragUser);

		MSupFraAdapter = new SupportFragmentAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(MSupFraAdapter);
		// With three pages, a limit of 3 keeps every page attached beside the current one. The
		// receiver below writes to these same fragment instances.
		mViewPager.setOffscreenPageLimit(3);
		// A swipe acts as a tap on that page's tab: the bar follows it, and the user page still
		// needs the login (without it the pager goes back to the current tab).
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Index 0 maps to grab, 1 to waybill, and any other index to the user tab. For
				// example, swiping to page 2 while logged out opens LoginActivity and leaves
				// mPosition unchanged, so the next line moves the pager back.
				onClick(position == 0 ? LinearGrab : position == 1 ? LinearWayBill : LinearUser);
				mViewPager.setCurrentItem(mPosition);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.BROADCAST_GRABORDER_SUBMIT);
		filter.addAction(Constants.BROADCAST_TRADE_PATH);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mBroadcast, filter);
		 // Calling equals on the literal means a missing fromUi value simply skips the update
		 // check.
		 String fromUi=getIntent().getExtras().getString("fromUi");
		 if("welcome".equals(fromUi)){
			 Runnable r=new checkUpdate();
			 Thread updateThread=new Thread(r);
			 updateThread.start();
		 }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_qiangdan:
			refreshPos(0);
			break;
		case R.id.linear_yundan:
			refreshPos(1);
			break;
		case R.id.linear_order:
			// The login flag is read from prefs on every tap. MAIN_ACTIVITY_EXTRA=true tells
			// LoginActivity it was opened from here.
			if (!PrefsUtils.getInstance().getBoolVFromKey(Constants.USER_IS_LOGIN)) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra(Constants.MAIN_ACTIVITY_EXTRA, true);
				startActivity(intent);
			} else {
				refreshPos(2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * mPosition is stored before setCurrentItem. The onPageSelected callback can call onClick and
	 * refreshPos again, and by then the indices match, so that second call does nothing.
	 */
	public void refreshPos(int position) {
		if (mPosition != position) {
			mPosition = position;
			mViewPager.setCurrentItem(position);
			changeColor(position);
		}
	}

	/**
	 * Each case gives exactly one tab the "down" drawable and home_font_color, and gives the other
	 * two "up" and font_body_one. An index outside 0 to 2 leaves the bar as it is.
	 */
	private void changeColor(int position) {
		switch (position) {
		case 0:
			mImgGrab.setBackgroundResource(R.drawable.qiandan_down);
			mTvGrab.setTextColor(getResources().getColor(R.color.home_font_color));
			mImgWayBill.setBackgroundResource(R.drawable.order_up);
			mTvWayBill.setTextColor(getResources().getColor(R.color.font_body_one));
			mImgMySelf.setBackgroundResource(R.drawable.my_up);
			mTvMySelf.setTextColor(getResources().getColor(R.color.font_body_one));
			break;
		case 1:
			mImgGrab.setBackgroundResource(R.drawable.qiandan_up);
			mTvGrab.setTextColor(getResources().getColor(R.color.font_body_one));
			mImgWayBill.setBackgroundResource(R.drawable.order_down);
			mTvWayBill.setTextColor(getResources().getColor(R.color.home_font_color));
			mImgMySelf.setBackgroundResource(R.drawable.my_up);
			mTvMySelf.setTextColor(getResources().getColor(R.color.font_body_one));
			break;
		case 2:
			mImgGrab.setBackgroundResource(R.drawable.qiandan_up);
			mTvGrab.setTextColor(getResources().getColor(R.color.font_body_one));
			mImgWayBill.setBackgroundResource(R.drawable.order_up);
			mTvWayBill.setTextColor(getResources().getColor(R.color.font_body_one));
			mImgMySelf.setBackgroundResource(R.drawable.my_down);
			mTvMySelf.setTextColor(getResources().getColor(R.color.home_font_color));
			break;
		default:
			break;
		}
	}

	/**
	 * A submitted grab order sets the waybill fragment's mTag to "4" and shows tab 1. A trade-path
	 * broadcast sets the grab fragment's mType to "2" and shows tab 0. In both cases the field is
	 * set before refreshPos moves the pager.
	 */
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Constants.BROADCAST_GRABORDER_SUBMIT)) {
				if (mFragWayBill != null) {
					mFragWayBill.mTag = "4";
				}
				refreshPos(1);
			}
			if (action.equals(Constants.BROADCAST_TRADE_PATH)) {
				if (mFragTakeOrder != null) {
					mFragTakeOrder.mType = "2";
				}
				refreshPos(0);
			}
		}
	};

	/**
	 * Holds the time of the last back press that showed the toast. Starting at 0 means the first
	 * press always exceeds the 2000 ms window.
	 */
	private long EXIT_START_TIME = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isExit = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long endTime = System.currentTimeMillis();
			long currentIntervalTime = endTime - EXIT_START_TIME;
			// For example, presses at t and t+1500 call exit(). Presses at t and t+2500 show the
			// toast again and restart the window from the second press.
			if (currentIntervalTime > 2000) {
				EXIT_START_TIME = System.currentTimeMillis();
				Tools.showToast(this, getResources().getString(R.string.double_back_exit_toast));
			} else {
				exit();
			}
			// The back key is consumed in both branches, so the default back handling never runs.
			isExit = true;
			break;

		default:
			isExit = super.onKeyUp(keyCode, event);
			break;
		}
		return isExit;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcast);
	}
	/**
	 * Runs on the thread started in initView and builds UpdateManager around this activity.
	 */
	private class checkUpdate implements Runnable{

		@Override
		public void run() {
			UpdateManager up=new UpdateManager(MainActivity.this);
			up.checkUpdate();
			
		}
		
	}

	@Override
	protected void onResume() {
		// JPush is notified on every resume and pause, matching the activity lifecycle.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
	
}
