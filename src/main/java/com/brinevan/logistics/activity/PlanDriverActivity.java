/*
 * Lists drivers fetched from the server and lets the user filter them by driver number, name or
 * mobile. Tapping a row sends an update that binds the tapped driver to the car id from the
 * intent. When that succeeds, the driver's name, number and mobile are returned to the caller and
 * the screen closes. List loads reply to mHandler and store into mData, while the update request
 * replies to mHandler1 and stores into base. onResume reloads the list each time the screen comes
 * to the front. selectedIndex links the tapped row to the driver that huoqu reads once the update
 * reply arrives.
 */
package com.brinevan.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.PlanDriverAdapter;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.data.DriverCarData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

/**
 * 车辆下的司机
 */
public class PlanDriverActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout mBack;
	private PlanDriverAdapter mListAdapter;
	private ListView mListView;
	private ImageButton addcar;
	private TextView tvTitle;
	private TextView tvRight;
	private GetDataThread mThread;
	private Mydriveradp mydriveradp;
	private EditText mycarsearch;
	/**
	 * Read from the "id" extra each time a list load succeeds, and used as the car in the update
	 * URL.
	 */
	private String carId;
	private DriverCarData searchCar = new DriverCarData();
	/**
	 * Receives the update reply; its contents are not read, only the success message matters.
	 */
	private BaseData base = new BaseData();
	/**
	 * Handles list load replies: on success the list is shown and carId is captured. Failures and
	 * any other message show msg.obj when it is present.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED: // 无网络
				Tools.showToast(PlanDriverActivity.this, PlanDriverActivity.this
						.getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS: // 请求成功
	
				// Replaces the loaded list, so the search filter and huoqu work on the newest
				// reply.
				mData = (DriverCarData) msg.obj;
				processData(mData);
				carId = getIntent().getStringExtra("id");
				
				break;
			case Constants.HAND_GET_DATA_FAIL: // 请求失败
				if (msg.obj != null) {
					Tools.showToast(PlanDriverActivity.this, msg.obj.toString());
				}
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(PlanDriverActivity.this, msg.obj.toString());
				}
				break;
			}
		};
	};

	/**
	 * Handles the update reply: on success it toasts, returns the selected driver through huoqu
	 * and closes. Other outcomes only show a message and keep the screen open.
	 */
	private Handler mHandler1 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS: // 请求成功
				Tools.showToast(PlanDriverActivity.this, "转换成功");
				huoqu();
				finish();
				break;
			case Constants.MSG_NET_NOT_CONNECTED: // 无网络
				Tools.showToast(PlanDriverActivity.this, PlanDriverActivity.this
						.getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_FAIL: // 请求失败

				if (msg.obj != null) {
					Tools.showToast(PlanDriverActivity.this, msg.obj.toString());
				}
				break;
			default:

				if (msg.obj != null) {
					Tools.showToast(PlanDriverActivity.this, msg.obj.toString());
				}
				break;
			}
		};
	};

	public int dell = 0;
	private DriverCarData mData = new DriverCarData();

	/**
	 * Both the full list and filtered results go through here to the list adapter.
	 */
	private void processData(DriverCarData data) {
		mListAdapter.resetData(data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plandriver);
		initHeader();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The "0" argument is passed unchanged into the driver list URL.
		url = Config.getInstance().getURL_getMyDriver("0");
		loadData(url);
	}

	private void initView() {

		mListView = (ListView) findViewById(R.id.my_driver_listview);
		addcar = (ImageButton) findViewById(R.id.quxiao_driver);
		addcar.setOnClickListener(this);
		mListAdapter = new PlanDriverAdapter(this, null);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		mycarsearch = (EditText) findViewById(R.id.mydriver_search);
		mycarsearch.addTextChangedListener(new TextWatcher()
		{
		    @Override
		    public void afterTextChanged(Editable s)
		    {
		    	// Same substring search as on the car screen, but a null field keeps its index at
		    	// -1 and so never matches.
		    	String ss = s.toString().trim();
				int cidIndex, nameIndex, mobileIndex;
		    	if(!"".equals(ss)){
		    		searchCar = new DriverCarData();
		    		ArrayList<DriverCarData.driversBase> cars = new ArrayList<DriverCarData.driversBase>();
		    		DriverCarData car = mData;
		    		// When nothing is loaded yet, the method returns and the shown list is left as
		    		// it was.
		    		if(mData == null || car.getCount() == 0){
		    			return;
		    		}
		    		// Relies on getCount() matching the size of getDrivers(), since each index is
		    		// read from that list.
		    		for(int i=0;i<car.getCount();i++){
		    			cidIndex=-1;
		    			nameIndex=-1;
		    			mobileIndex=-1;
		    			if(car.getDrivers().get(i).getDriverCid() != null)
		    			cidIndex = car.getDrivers().get(i).getDriverCid().indexOf(ss);// 查询司机编号
		    			if(car.getDrivers().get(i).getDriverName() != null)
		    			nameIndex = car.getDrivers().get(i).getDriverName().indexOf(ss);// 查询司机姓名
		    			if(car.getDrivers().get(i).getDriverMobile() != null)
		    			mobileIndex = car.getDrivers().get(i).getDriverMobile().indexOf(ss);// 查询司机手机号
		    			if(cidIndex >=0 || nameIndex >=0 || mobileIndex >=0){
		    				cars.add(car.getDrivers().get(i));
		    			}
		    		}
		    		// A new DriverCarData holding only the matching drivers is built on each
		    		// keystroke, so mData is never modified by filtering.
		    		searchCar.setDrivers(cars);
		    		processData(searchCar);
		    	}else{
		    		processData(mData);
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

	}

	private void initHeader() {
		tvTitle = (TextView) findViewById(R.id.tv_title_content);
		tvTitle.setText(getResources().getString(R.string.user_tv_0));
		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);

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

	String url;

	/**
	 * A running earlier request is interrupted but its reference is simply replaced. The reply
	 * goes to mHandler and fills mData.
	 */
	private void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}

			mThread = new GetDataThread(this, mHandler, url, mData);
			mThread.start();

		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	class Mydriveradp extends BaseAdapter {

		LayoutInflater inflater = null;
		Context context;

		public Mydriveradp(Context c) {
			context = c;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.getCount();
		}

		public void resetData(DriverCarData data) {
			mData = data;
			Tools.showToast(PlanDriverActivity.this, mData.getDrivers().get(0).getDriverCid().toString());

			notify();
		}

		@Override
		public Object getItem(int arg0) {
			return mData.getItem(arg0);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final DriverCarData.driversBase sl = mData.getDrivers().get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_plandriver_item, null);
				ViewHolder holder = new ViewHolder();
				holder.tvNumber = (TextView) convertView
						.findViewById(R.id.driverCid);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.driverName);
				holder.tvMobile = (TextView) convertView
						.findViewById(R.id.driverMobile);

				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			Tools.showToast(PlanDriverActivity.this, mData.getDrivers().get(0).getDriverCid().toString());
			holder.tvNumber.setText(sl.getDriverCid().toString());
			holder.tvName.setText(sl.getDriverName().toString());
			holder.tvMobile.setText(sl.getDriverMobile().toString());
			
			return convertView;
		}

		class ViewHolder {

			TextView tvNumber;
			TextView tvName;
			TextView tvMobile;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View parent, int position, long l) {
		// The switch is on the tapped row view's id: a row whose id is my_car_delete does nothing,
		// and any other row triggers the update request.
		switch (parent.getId()) {
		case R.id.my_car_delete :
			break;
		default:
			url = Config.getInstance().getURL_getUpdateCarDriver(carId,
					((DriverCarData.driversBase) mListAdapter.getItem(position)).getDriverId(), "0");
			// The row's index in mData is kept so huoqu can read the same driver once the update
			// reply arrives (position indexes the shown list, which may be the search result).
			selectedIndex = mData.getDrivers().indexOf(mListAdapter.getItem(position));
			loadData();
			break;
		}

	}

	/**
	 * This index points into mData, not into the adapter's current, possibly filtered, rows.
	 */
	int selectedIndex;

	/**
	 * Must run after onItemClick has set selectedIndex, and reads the driver from mData as it
	 * stands when the update reply arrives.
	 */
	private void huoqu() {
		Intent reData = new Intent();
		reData.putExtra("driverName",mData.getDrivers().get(selectedIndex).getDriverName());
		reData.putExtra("driverCid", mData.getDrivers().get(selectedIndex).getDriverCid());
		reData.putExtra("driverMobile", mData.getDrivers().get(selectedIndex)
				.getDriverMobile());

		setResult(RESULT_OK, reData);
		finish();
	}

	/**
	 * Uses the url field set in onItemClick, sends the reply to mHandler1 and stores it in base.
	 */
	private void loadData() {

		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}

			mThread = new GetDataThread(this, mHandler1, url, base);
			mThread.start();

		} else {
			mHandler1.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}

	}

}
