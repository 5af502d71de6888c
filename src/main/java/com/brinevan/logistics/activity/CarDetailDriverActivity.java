/*
 * Shows a vehicle's details to a driver as three swipeable pages (detail, status, route) under a
 * three-tab header. onCreate turns each intent extra into a field, with a missing value becoming
 * "". It then builds the pager in initView. This activity runs no fetch of its own: each tab tap
 * restyles the header, moves the pager through refreshPos and calls that fragment's getData.
 * Compared with the dispatcher view, it has no call button and no handler, and the title comes
 * from a "title" extra.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.adapter.SupportFragmentAdapter;
import com.brinevan.logistics.fragment.CarDetailDriverFragment;
import com.brinevan.logistics.fragment.CarLineDriverFragment;
import com.brinevan.logistics.fragment.CarStatusDriverFragment;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class CarDetailDriverActivity extends BaseActivity implements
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
	 * Set to -1 so that the first refreshPos call always sets the pager page.
	 */
	private int mPosition = -1;
	public String carIds;
	public String id;
	public String tranOrderId;
	public String wayBillId;
	public String carId;
	public String carMobile;
	public String carUserName;
	public String carName;
	public String loadingBillId;
	/**
	 * Private and only used as the header text. It is read from the "title" extra rather than
	 * built from carName.
	 */
	private String title;

	// 自定义的Adapter
	private SupportFragmentAdapter MSupFraAdapter;
	private CarDetailDriverFragment detailFragment;
	private CarStatusDriverFragment statusFragment;
	private CarLineDriverFragment lineFragment;
	/**
	 * Cleared in onCreate when the car status reaches 40.
	 */
	public boolean showButton = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_detail);
		// A missing extra gives null, and TextUtils.isEmpty(null) is true, so it becomes "". The
		// same holds for every extra read below.
		tranOrderId = getIntent().getStringExtra("tranOrderId");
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
		
		carIds = getIntent().getStringExtra("carIds");
		if(null == carIds && TextUtils.isEmpty(carIds)){
			carIds = "";
		}
		
		title = getIntent().getStringExtra("title");
		if(null == title && TextUtils.isEmpty(title)){
			title = "";
		}
		
		loadingBillId = getIntent().getStringExtra("loadingBillId");
		if(null == loadingBillId && TextUtils.isEmpty(loadingBillId)){
			loadingBillId = "";
		}
		
		carName = getIntent().getStringExtra("carName");
		if(null == carName && TextUtils.isEmpty(carName)){
			carName = "";
		}

		String carStatus = getIntent().getStringExtra("carStatus");
		// For example, carStatus "40" gives 40 >= 40 and hides the button, while "39" leaves
		// showButton true.
		if(Integer.parseInt(carStatus) >= Integer.parseInt("40")){//状态达到40及以上时不显示按钮
			showButton = false;
		}

		initView();
	}

	private void initView() {

		// The dialog is created hidden. This class never calls showProgressDialog itself, so it
		// stays hidden unless that public method is called from elsewhere.
		mDialog = Tools.createProgressDialog(CarDetailDriverActivity.this);
		dismissProgressDialog();
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		backRLayout = (RelativeLayout) findViewById(R.id.rlayout_back);
		titleTV = (TextView) findViewById(R.id.tv_title_content);
		leftTV = (TextView) findViewById(R.id.tv_header_left);
		middleTV = (TextView) findViewById(R.id.tv_header_middle);
		rightTV = (TextView) findViewById(R.id.tv_header_right);
		backRLayout.setOnClickListener(this);
		leftTV.setOnClickListener(this);
		middleTV.setOnClickListener(this);
		rightTV.setOnClickListener(this);
		titleTV.setText(title);
		// Page indices follow this order, 0 detail, 1 status and 2 route, and onClick relies on
		// them.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>(); // 将要分页显示的View装入数组中
		detailFragment = new CarDetailDriverFragment();
		statusFragment = new CarStatusDriverFragment();
		lineFragment = new CarLineDriverFragment();
		fragments.add(detailFragment);
		fragments.add(statusFragment);
		fragments.add(lineFragment);
		MSupFraAdapter = new SupportFragmentAdapter(
				getSupportFragmentManager(), fragments);

		// With three pages and a limit of 3, all fragments stay alive, so getData can be called on
		// any of them.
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
			// The fragment refetches on every tap, including a repeat tap on the tab already
			// shown.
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

		default:
			break;
		}
	}

	public void refreshPos(int position) {
		// A repeat position skips setCurrentItem.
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
		super.onDestroy();
		// Only the dialog needs closing here, because this activity starts no thread.
		dismissProgressDialog();
	}
}
