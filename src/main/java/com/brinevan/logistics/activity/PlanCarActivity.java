/*
 * Loads the cars that can be assigned to a transport order, lets the user narrow the list by
 * plate, driver name or mobile, and acts on the rows whose flag is set. initView reads the
 * "tranOrderId", "flag" and "text_price" extras, sets the title and button text, then calls
 * LoadData. LoadData starts a GetDataThread whose reply reaches mHandler, where msg.arg1 tells a
 * list load (PLANCAR) from a commit reply (COMMIT). Pressing the button either commits one car to
 * the server through CommitData or hands the chosen ids back to the caller with setResult. mThread
 * is shared by both requests, and every handler message first runs CommonMethod, which hides the
 * spinner and drops the thread.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.PlanCarAdapter;
import com.brinevan.logistics.data.PlanCarData;
import com.brinevan.logistics.data.PlanCarData.Cars;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

/**
 * 调度安排车辆
 */
public class PlanCarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * When true, exceptions caught in the handler and the joined car ids are written to the log.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = "PlanCarActivity";

	/**
	 * Request tags passed as the last GetDataThread argument and matched against msg.arg1 in
	 * mHandler.
	 */
	private static final int PLANCAR = 0;
	private static final int COMMIT = 1;

	private GetDataThread mThread;

	/**
	 * mData holds the full car list from the load request and is what the search filters. mPData
	 * receives the commit reply. Each is passed to its thread and then replaced by msg.obj on
	 * success.
	 */
	private PlanCarData mData = new PlanCarData();
	private PlanCarData mPData = new PlanCarData();
	private ListView mList;
	private PlanCarAdapter mAdapter;
	private RelativeLayout mBack;
	private TextView mTvTitle;
	private TextView mBtn;

	private ProgressBar mProgressBar;

	/**
	 * Overwritten in initView from intent extras; mTranOrder becomes null when no "tranOrderId"
	 * extra was passed, and onClick branches on that.
	 */
	private String mTranOrder = "";
	private String mFlag = "";
	private String loadWeight;

	private ImageView mImgTu;
	private TextView mTVFont;
	private View mView;

	/**
	 * A Handler created without a Looper binds to the creating thread's Looper, here the main
	 * thread, so every view update below runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED: // 无网络
				CommonMethod();
				Tools.showToast(PlanCarActivity.this, PlanCarActivity.this
						.getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_FAIL: // 请求失败
				CommonMethod();
				String error = (String) msg.obj;
				Tools.showToast(PlanCarActivity.this, error);
				break;
			case Constants.HAND_GET_DATA_SUCCESS: // 请求成功
				CommonMethod();
				// Any exception thrown by the casts or the view updates is caught here and only
				// logged when DEBUG is set.
				try {
					if (msg.obj != null) {
						switch (msg.arg1) {
						case PLANCAR:
							mData = (PlanCarData) msg.obj;
							updataView(mData);
							break;
						case COMMIT:
							mPData = (PlanCarData) msg.obj;
							// Only a result of "true" shows a toast and sends the broadcasts.
							// finish() runs for any non-null reply, so a rejected commit also
							// closes the screen.
							if ("true".equals(mPData.getResult())) {
								if ("plan".equals(mFlag)) {
									Tools.showToast(PlanCarActivity.this, "安排成功！");
								} else if ("replan".equals(mFlag)) {
									Tools.showToast(PlanCarActivity.this, "重新安排成功！");
								}
								//发送广播刷新信息
								Intent i = new Intent();     
								i.setAction(Constants.ACTION_ORDERINFO_FRESH);
								sendBroadcast(i);
								//发送广播更新我的车次
								Intent i1 = new Intent();     
								i1.setAction(Constants.BROADCAST_REFRESH_MYTRANORDER);
								sendBroadcast(i1);
								
							}
							finish();
						default:
							break;
						}
					}
				} catch (Exception e) {
					if (DEBUG)
						Log.v(TAG, e.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plancar);
		initView();
	}

	/**
	 * A null or empty car list shows the no-data view with the car image and text. Otherwise the
	 * placeholder is hidden and the cars are passed to the adapter.
	 */
	protected void updataView(PlanCarData mdata) {
		ArrayList<Cars> cars = mdata.getCars();
		if (cars == null || cars.size() == 0) {
			mView.setVisibility(View.VISIBLE);
			mImgTu.setBackgroundResource(R.drawable.cheliang);
			mTVFont.setText(getResources().getString(R.string.no_car_page));
		} else {
			mView.setVisibility(View.GONE);
			mAdapter.reSetData(cars);
		}
	}

	private void initView() {
		mView = findViewById(R.id.nodata_view);
		mImgTu = (ImageView) findViewById(R.id.img_view);
		mTVFont = (TextView) findViewById(R.id.tv_view);
		
		mTvTitle = (TextView) findViewById(R.id.tv_title_content);
		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);

		mBtn = (TextView) findViewById(R.id.tv_view_upload);
		mBtn.setOnClickListener(this);

		mProgressBar = (ProgressBar) findViewById(R.id.jindutiao);
		// The spinner starts hidden, so the GONE check in showProgressDialog can make it visible
		// when the first request starts.
		dismissProgressDialog();

		mList = (ListView) findViewById(R.id.list);
		// The adapter starts with null data and is filled when the load reply reaches updataView.
		mAdapter = new PlanCarAdapter(getLayoutInflater(), null);
		mList.setAdapter(mAdapter);

		// The activity must be started with extras, because b is dereferenced without a null
		// check.
		Bundle b = getIntent().getExtras();
		mTranOrder = b.getString("tranOrderId");
		mFlag = b.getString("flag");
		loadWeight = b.getString("text_price");
		// Any other flag value leaves the title and button text from the layout, and CommitData
		// and LoadData then keep an empty URL.
		if ("plan".equals(mFlag)) {
			mTvTitle.setText("安排车辆");
			mBtn.setText("确认安排");
		} else if ("replan".equals(mFlag)) {
			mTvTitle.setText("重新安排车辆");
			mBtn.setText("确认重新安排");
		}

		EditText m_FilterEditText = (EditText) findViewById(R.id.pb_search_edit);
		m_FilterEditText.addTextChangedListener(new TextWatcher()
		{
		    @Override
		    public void afterTextChanged(Editable s)
		    {
		    	// Trimmed text that is not empty filters the loaded list. Clearing the box
		    	// restores the full list through updataView.
		    	String ss = s.toString().trim();
		    	if(!"".equals(ss)){
		    		// One searchCar list is reused: it is cleared on each keystroke and the same
		    		// instance is handed to the adapter again.
		    		searchCar.clear();
		    		ArrayList<PlanCarData.Cars> cars = mData.getCars();
		    		if(cars == null || cars.size() == 0){
		    			return;
		    		}
		    		for(int i=0;i<cars.size();i++){
		    			// This is a plain substring match on any of the three fields. For example,
		    			// typing "138" keeps a car whose mobile is "13800001111", even if its
		    			// plate and name don't contain it.
		    			int numberIndex = cars.get(i).getNumber().indexOf(ss);// 查询车牌号
		    			int nameIndex = cars.get(i).getName().indexOf(ss);// 查询司机姓名
		    			int mobileIndex = cars.get(i).getMobile().indexOf(ss);// 查询手机号
		    			if(numberIndex >=0 || nameIndex >=0 || mobileIndex >=0){
		    				searchCar.add(cars.get(i));
		    			}
		    		}
		    		mAdapter.reSetData(searchCar);
		    	}else{
		    		updataView(mData);
		    	}
		    }

		    @Override
		    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		    {
		       
		    }

		    @Override
		    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		    {
		       
		    }
		});
		// LoadData runs last because its URL depends on mFlag and mTranOrder, which are read
		// above.
		LoadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		case R.id.tv_view_upload://上传
			ArrayList<Cars> data = mAdapter.getData();
			ArrayList<Cars> chooseCar = new ArrayList<Cars>();
			String carIds = "";
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getFlag()) {
					chooseCar.add(data.get(i));
				}
			}
			// Builds comma-joined ids with no trailing comma. Chosen cars with ids 5 and 9 and
			// user ids 21 and 30 give carIds "5,9" and driverIds "21,30".
			String driverIds = "";
			for(int i=0;i< chooseCar.size();i++){
				if( i == chooseCar.size()-1 ){
					
					carIds =carIds + chooseCar.get(i).getId();
					driverIds = driverIds + chooseCar.get(i).getUserId();
				}else{
					carIds =carIds + chooseCar.get(i).getId() +",";					
					driverIds =driverIds + chooseCar.get(i).getUserId() +",";			
				}
			}
			if (DEBUG) Log.d(TAG, "车辆IDcarIds == " + carIds);
			if(TextUtils.isEmpty(carIds)){
				
				Tools.showToast(this, "请选择车辆！");
				break;
			}
			// With an order id, exactly one car may be committed. Without one, the first chosen
			// car's number and name are returned to the caller alongside all the chosen ids.
			if(mTranOrder != null){
				if (chooseCar.size() > 1) {
					Tools.showToast(this, "只能选择一辆车，请检查");
					break;
				}
					CommitData(carIds);
			}else{
				Intent reData = new Intent();
				reData.putExtra("carIds",carIds);
				reData.putExtra("driverIds",driverIds);
				reData.putExtra("number",chooseCar.get(0).getNumber());
				reData.putExtra("name",chooseCar.get(0).getName());
				setResult(RESULT_OK, reData);
				PlanCarActivity.this.finish();

			}
		}
	}

	/**
	 * Interrupts any running request before starting one tagged COMMIT. The URL is chosen by mFlag
	 * and combines the order id, the car ids and loadWeight. Without a network, the no-network
	 * message goes through the same handler.
	 */
	private void CommitData(String carIds) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
			String url = "";
			if ("plan".equals(mFlag)) {
				url = Config.getInstance().getURL_getConfirmPlanCar(mTranOrder,
						carIds, loadWeight);
			} else if ("replan".equals(mFlag)) {
				url = Config.getInstance().getURL_confirmRePlanCar(mTranOrder,
						carIds, loadWeight);
			}

			mThread = new GetDataThread(this, mHandler, url, mPData, COMMIT);
			mThread.start();
			showProgressDialog();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * Holds the rows that match the current search text.
	 */
	private ArrayList<Cars> searchCar = new ArrayList<Cars>();
	
	/**
	 * The "plan" flag loads a list without an order id, while "replan" passes mTranOrder. The
	 * reply is tagged PLANCAR.
	 */
	private void LoadData() {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}
			String url = "";
			if ("plan".equals(mFlag)) {
				url = Config.getInstance().getURL_getPlanCar();
			} else if ("replan".equals(mFlag)) {
				url = Config.getInstance().getURL_getRePlanCar(mTranOrder);
			}
			mThread = new GetDataThread(this, mHandler, url, mData, PLANCAR);
			mThread.start();
			showProgressDialog();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * Only switches between VISIBLE and GONE; an INVISIBLE bar is left unchanged.
	 */
	private void showProgressDialog() {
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
	 * Runs for every handler message and in onDestroy, so a thread still running when the screen
	 * closes is interrupted and released.
	 */
	private void CommonMethod() {
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonMethod();
	}

}
