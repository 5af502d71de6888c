/*
 * Shows the user's cars in a list with four filter tabs, a text search, a per-row status switch
 * and a delete confirmation. onResume fetches the full list through GetDataThread into mHandler,
 * which stores it as mData. Every tab or search builds the shown list Data from mData and hands it
 * to MyCarAdapter, so adapter positions index Data. Status switches and deletes go through
 * loadDataDelCar to mHandler1; they share the one mThread and pass the row through mPosition,
 * mStatus and dell. mHandler1 applies the change to Data on success and undoes a switch on
 * failure.
 */
package com.brinevan.logistics.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.MyCarAdapter;
import com.brinevan.logistics.adapter.MyCarAdapter.ClickListener;
import com.brinevan.logistics.adapter.MyCarAdapter.MyClickListener;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.data.MyCarData;
import com.brinevan.logistics.data.MyCarData.MyCarBean;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

/**
 * 我的车辆列表。
 */
public class MyCarActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private TextView tvRight;
	private RelativeLayout mBack;
	private TextView tvTitle;
	private ListView mListView;
	private ImageButton addcar;
	/**
	 * Last filtered list built by a search or a tab; each filter replaces it with a new object
	 * rather than changing it.
	 */
	private MyCarData searchCar = new MyCarData();

	private MyCarAdapter mListAdapter;
	/**
	 * Single worker shared by list loading, deletes and status switches; whether it is running
	 * decides if a new delete or switch is sent.
	 */
	private GetDataThread mThread;
	/**
	 * Result target handed to GetDataThread for delete and status requests; mHandler1 reads
	 * nothing from it.
	 */
	private BaseData mBaseData = new BaseData();
	private ArrayList<MyCarBean> mMyCars = new ArrayList<MyCarBean>();
	/**
	 * Count of cars in mData with SHSTATUS "0", recomputed by shstucas.
	 */
	private int num = 0 ;

	/**
	 * Receives the list result on the main thread. On success the result becomes both the full
	 * list mData and the shown list Data, so any earlier tab or search filter is dropped and the
	 * header takes the "all" tab look.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				mData = (MyCarData) msg.obj;
				Data = mData;
				shstucas();
				processData(mData);
				all.setBackgroundResource(R.drawable.blue_left);
				free.setBackgroundResource(R.drawable.white_middle_left_line);
				rush.setBackgroundResource(R.drawable.white_middle_right_line);
				trial1.setBackgroundResource(R.drawable.white_right);
				all.setTextColor(getResources().getColor(R.color.bg_white));
				free.setTextColor(getResources().getColor(R.color.font_body));
				rush.setTextColor(getResources().getColor(R.color.font_body));
				trial.setTextColor(getResources().getColor(R.color.font_body));
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (null != msg.obj) {
					Tools.showToast(MyCarActivity.this, msg.obj.toString());
				}
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(MyCarActivity.this, getResources().getString(
						R.string.net_not_connected));
				break;
			default:
				if (null != msg.obj) {
					Tools.showToast(MyCarActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * Counts cars in mData whose SHSTATUS is "0" and shows the count on vehicleCount, hiding it at
	 * zero; for example, three such cars show "3". An exception from the list access is printed
	 * and swallowed.
	 */
	private void shstucas(){
		num = 0 ;
		try {
			for (int i = 0; i < mData.getCount(); i++) {
				if("0".equals(mData.getCars().get(i).getSHSTATUS())){
					num++;
				}
			}
			if(num != 0){
				vehicleCount.setVisibility(View.VISIBLE);
				vehicleCount.setText(num+"");
			}else{
				vehicleCount.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 1 while a confirmed delete is pending, 0 for a status switch. mHandler1 uses it to choose
	 * between removing a row and updating or reverting its status, and sets it back to 0 after a
	 * delete reply.
	 */
	public int dell = 0;
	/**
	 * Handles replies to delete and status requests. On success it broadcasts BROADCAST_LOADCARS,
	 * then either removes the row at mPosition or writes the sent status into it: mStatus true
	 * stores "20" and false stores "10", matching the URL built in CheckClickListener.
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				sendBroadcast(new Intent(
						Constants.BROADCAST_LOADCARS));
				if (dell == 1) {
					deleteData(Data);
					Tools.showToast(MyCarActivity.this, "删除车辆成功！");
					shstucas();
				    dell = 0;
				} else {
				Data.getCars().get(mPosition)
						.setStatus(!mStatus ? "10" : "20");
				}
				// A second broadcast follows when mData holds exactly one car; after a delete,
				// this check sees the already shortened list.
				if (mData.getCars().size() == 1) {
					sendBroadcast(new Intent(
							Constants.BROADCAST_LOADCARS));
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (null != msg.obj) {
					Tools.showToast(MyCarActivity.this, msg.obj.toString());
				}
				// A failed switch puts the row back to its previous state: mStatus true sent "20",
				// so it reverts to "10", and false reverts to "20". The adapter is reset so the
				// check box follows. A failed delete only clears the dell flag.
				if (dell == 0) {
				Data.getCars().get(mPosition)
						.setStatus(mStatus ? "10" : "20");
				}
				dell = 0;
				mListAdapter.resetData(Data);
				break;
			// With no network the same revert as a failed reply runs, because loadDataDelCar posts
			// this message instead of sending a request.
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(MyCarActivity.this, getResources().getString(
						R.string.net_not_connected));
				if (dell == 0) {
				Data.getCars().get(mPosition)
						.setStatus(mStatus ? "10" : "20");
				}
				dell = 0;
				mListAdapter.resetData(Data);
				break;
			// Any other message code is handled like a failure.
			default:
				if (null != msg.obj) {
					Tools.showToast(MyCarActivity.this, msg.obj.toString());
				}
				if (dell == 0) {
				Data.getCars().get(mPosition)
						.setStatus(mStatus ? "10" : "20");
				}
				dell = 0;
				mListAdapter.resetData(Data);
				break;
			}
		}
	};
	/**
	 * Removes the row at mPosition from the shown list, then removes the same car object from
	 * mData, so a delete made under a filter or search also leaves the full list used by later
	 * filters. It reads the row by mPosition, so it must run before that field changes.
	 */
	private void deleteData(MyCarData data) {
		MyCarBean car = data.getCars().get(mPosition);
		data.removeData(mPosition);
		mData.getCars().remove(car); //data为筛选列表时，同时从mData中删除
		processData(data);
	}
	/**
	 * Every list change goes through here; the adapter takes the given list as its data.
	 */
	private void processData(MyCarData data) {
		mListAdapter.resetData(data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car);
		initHeader();
		initView();
	}

	String url;
	/**
	 * Reloads the full list each time the screen returns, for example after AddCarActivity, using
	 * status "0" in the request URL.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		url = Config.getInstance().getURL_getMyCar("0");
		loadData(url);
	}

	protected void updataView(MyCarData mdata) {
		if (mdata != null) {
			int carmun = mdata.getCars().size();
		}
	}

	private EditText mycarsearch;
	private TextView vehicleCount;
	private void initView() {
		// 布局中的列表是车辆列表界面的分组列表,本界面换成普通列表
		ListView groupList = (ListView) findViewById(R.id.my_car_listview);
		// The new plain ListView takes the old list's index and layout params, so it sits in the
		// same place in the layout.
		ViewGroup parent = (ViewGroup) groupList.getParent();
		mListView = new ListView(this);
		parent.addView(mListView, parent.indexOfChild(groupList), groupList.getLayoutParams());
		parent.removeView(groupList);
		addcar = (ImageButton) findViewById(R.id.add_car);
		// The adapter starts with no data; mListener receives the row delete buttons.
		mListAdapter = new MyCarAdapter(this, null, mListener);
		addcar.setOnClickListener(this);
		String type = PrefsUtils.getInstance().getValueFromKey(
				Constants.USER_TYPE);
		// User type "9" cannot add cars, so the add button is hidden.
		if (type.equals("9")) {
			addcar.setVisibility(View.GONE);
		}
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		all = (TextView) findViewById(R.id.tv_header_all);
		free = (TextView) findViewById(R.id.tv_header_xian);
		rush = (TextView) findViewById(R.id.tv_header_mang);
		trial = (TextView) findViewById(R.id.tv_header_dai);
		trial1 = (FrameLayout) findViewById(R.id.tv_header_dai1);
		vehicleCount = (TextView)findViewById(R.id.dai_point_tv);
		vehicleCount.setOnClickListener(this);
		all.setOnClickListener(this);
		free.setOnClickListener(this);
		rush.setOnClickListener(this);
		trial.setOnClickListener(this);
		trial1.setOnClickListener(this);
		mycarsearch = (EditText) findViewById(R.id.mycar_search);
		// Filters in afterTextChanged: a car is kept when the trimmed text is a substring of its
		// number, name or mobile. For example, "138" keeps every car whose mobile contains "138".
		// The filter starts from mData, so typing after choosing a tab searches all cars, and the
		// header returns to the "all" look.
		mycarsearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String data = s.toString().trim();
				if (!("".equals(data))) {
					searchCar = new MyCarData();
					ArrayList<MyCarBean> Datas = new ArrayList<MyCarBean>();
					MyCarData allData = mData;
					if (null != mData) {
						// An empty full list leaves the current display unchanged.
						if (allData.getCount() == 0) {
							return;
						}
						for (int i = 0; i < allData.getCars().size(); i++) {
							int numberIndex = (allData.getCars().get(i).getNumber())
									.indexOf(data);
							int nameIndex = (allData.getCars().get(i).getName())
									.indexOf(data);
							int mobileIndex = (allData.getCars().get(i).getMobile())
									.indexOf(data);
							if (numberIndex >= 0 || nameIndex >= 0 || mobileIndex >= 0) {
								Datas.add(allData.getCars().get(i));
							}
						}
						searchCar.setCars(Datas);
						Data = searchCar;
						all.setBackgroundResource(R.drawable.blue_left);
						free.setBackgroundResource(R.drawable.white_middle_left_line);
						rush.setBackgroundResource(R.drawable.white_middle_right_line);
						trial1.setBackgroundResource(R.drawable.white_right);
						all.setTextColor(getResources()
								.getColor(R.color.bg_white));
						free.setTextColor(getResources().getColor(
								R.color.font_body));
						rush.setTextColor(getResources().getColor(
								R.color.font_body));
						trial.setTextColor(getResources().getColor(
								R.color.font_body));
						processData(searchCar);
					}
				} else {
					// Cleared text restores the full list. The tab clicks rely on this when they
					// clear the field before filtering.
					all.setBackgroundResource(R.drawable.blue_left);
					free.setBackgroundResource(R.drawable.white_middle_left_line);
					rush.setBackgroundResource(R.drawable.white_middle_right_line);
					trial1.setBackgroundResource(R.drawable.white_right);
					all.setTextColor(getResources().getColor(R.color.bg_white));
					free.setTextColor(getResources().getColor(
							R.color.font_body));
					rush.setTextColor(getResources().getColor(
							R.color.font_body));
					trial.setTextColor(getResources().getColor(
							R.color.font_body));
					Data = mData;
					processData(mData);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// Switch toggles on the rows report through CheckClickListener.
		mListAdapter.setmClickListener(new CheckClickListener());
	}

	private TextView all;
	private TextView free;
	private TextView rush;
	private TextView trial;
	private FrameLayout trial1;

	private void initHeader() {
		tvRight = (TextView) findViewById(R.id.tv_title_right);
		tvRight.setText(getResources().getString(R.string.car_map));
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_content);
		tvTitle.setText(getResources().getString(R.string.user_tv_1));
		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);
	}

	/**
	 * Builds the shown list for a tab from mData. "0" shows mData itself, "30" keeps cars with
	 * SHSTATUS "0", and any other value keeps cars whose status equals it and whose SHSTATUS is
	 * "1". For example, "20" keeps a car with status "20" and SHSTATUS "1" but drops one with
	 * status "20" and SHSTATUS "0".
	 */
	private void getData(String status) {
		searchCar = new MyCarData();
		ArrayList<MyCarBean> Datas = new ArrayList<MyCarBean>();
		if (status.equals("0")) {                                           //所有车辆
			Data = mData;
			processData(mData);
		} else if (status.equals("30")) {                                   //待提交认证
			for (int i = 0; i < mData.getCount(); i++) {
				if("0".equals(mData.getCars().get(i).getSHSTATUS())){
					Datas.add(mData.getCars().get(i));
				}
			}
			searchCar.setCars(Datas);
			Data = searchCar;
			processData(searchCar);
		}else {                                                              //闲车或忙车
			for (int i = 0; i < mData.getCount(); i++) {
				if (status.equals(mData.getCars().get(i).getStatus())&&"1".equals(mData.getCars().get(i).getSHSTATUS())) {
					Datas.add(mData.getCars().get(i));
				}
			}
			searchCar.setCars(Datas);
			Data = searchCar;
			processData(searchCar);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_all:
			// Clearing the search first fires the TextWatcher, which resets Data to mData; getData
			// then applies the tab filter. In the reverse order the watcher would overwrite the
			// filter.
			mycarsearch.setText("");
			all.setBackgroundResource(R.drawable.blue_left);
			free.setBackgroundResource(R.drawable.white_middle_left_line);
			rush.setBackgroundResource(R.drawable.white_middle_right_line);
			trial1.setBackgroundResource(R.drawable.white_right);
			all.setTextColor(getResources().getColor(R.color.bg_white));
			free.setTextColor(getResources().getColor(R.color.font_body));
			rush.setTextColor(getResources().getColor(R.color.font_body));
			trial.setTextColor(getResources().getColor(R.color.font_body));
			getData("0");
			break;
		case R.id.tv_header_xian:
			mycarsearch.setText("");
			all.setBackgroundResource(R.drawable.white_left);
			free.setBackgroundResource(R.drawable.blue_middle);
			rush.setBackgroundResource(R.drawable.white_middle_right_line);
			trial1.setBackgroundResource(R.drawable.white_right);
			all.setTextColor(getResources().getColor(R.color.font_body));
			free.setTextColor(getResources().getColor(R.color.bg_white));
			rush.setTextColor(getResources().getColor(R.color.font_body));
			trial.setTextColor(getResources().getColor(R.color.font_body));
			getData("20");
			break;
		case R.id.tv_header_mang:
			mycarsearch.setText("");
			all.setBackgroundResource(R.drawable.white_left);
			free.setBackgroundResource(R.drawable.white_middle_left_line);
			rush.setBackgroundResource(R.drawable.blue_middle);
			trial1.setBackgroundResource(R.drawable.white_right);
			all.setTextColor(getResources().getColor(R.color.font_body));
			free.setTextColor(getResources().getColor(R.color.font_body));
			rush.setTextColor(getResources().getColor(R.color.bg_white));
			trial.setTextColor(getResources().getColor(R.color.font_body));
			getData("10");
			break;
		case R.id.tv_header_dai:
			mycarsearch.setText("");
			all.setBackgroundResource(R.drawable.white_left);
			free.setBackgroundResource(R.drawable.white_middle_left_line);
			rush.setBackgroundResource(R.drawable.white_middle_left_line);
			trial1.setBackgroundResource(R.drawable.blue_right);
			all.setTextColor(getResources().getColor(R.color.font_body));
			free.setTextColor(getResources().getColor(R.color.font_body));
			rush.setTextColor(getResources().getColor(R.color.font_body));
			trial.setTextColor(getResources().getColor(R.color.bg_white));
			getData("30");
			break;
		case R.id.add_car:
			Intent addcar = new Intent(this, AddCarActivity.class);
			addcar.putExtra("action", "add");
			addcar.putExtra("info", "0");
			startActivity(addcar);
			break;
		case R.id.rlayout_back:
			finish();
			break;
		case R.id.tv_title_right:
			// The map needs at least one car. Type "0" opens LocationActivity, type "9" opens
			// CarLocationDriveActivity for the first car's number, and other types do nothing.
			if (mData.getCount()>0) {
				String type = PrefsUtils.getInstance().getValueFromKey(
						Constants.USER_TYPE);
				if ("0".equals(type)) {
					Intent intent = new Intent(this, LocationActivity.class);
					startActivity(intent);
				} else if ("9".equals(type)) {
					Intent intent = new Intent(this, CarLocationDriveActivity.class);
					intent.putExtra("number", mData.getCars().get(0).getNumber());
					startActivity(intent);
				}
			}
			else{
				Tools.showToast(this, "没有车辆信息。");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Interrupts any running request on mThread before starting the list load, whose reply goes to
	 * mHandler. Without network only the not-connected message is posted.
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

	/**
	 * mData holds the full list from the last load; Data is what the adapter shows, either mData
	 * itself or a filtered copy. Row positions from the list and the adapter index Data.
	 */
	private MyCarData mData = new MyCarData();
	private MyCarData Data = new MyCarData();

	@Override
	public void onItemClick(final AdapterView<?> adapterView, View view,
			int position, long l) {
		// Branches on the clicked row view's id. The my_car_delete case does nothing, so other row
		// clicks open the edit screen.
		switch (view.getId()) {
		case R.id.my_car_delete:

			break;

		default:
			Intent intent = new Intent(this, AddCarActivity.class);
			final MyCarBean d = Data.getCars().get(position);
			// SHSTATUS "0" opens the editor with action "updatamodify" and others with "modify";
			// the remaining extras copy the car's fields.
			if ("0".equals(d.getSHSTATUS())) {
				// 待提交
				intent.putExtra("action", "updatamodify");
			} else {
				intent.putExtra("action", "modify");
			}
			intent.putExtra("info", d.getInfo());
			intent.putExtra("id", d.getId());
			intent.putExtra("card", d.getCard());
			intent.putExtra("password", d.getPassword());
			intent.putExtra("checkstatus", d.getCheckStatus());
			intent.putExtra("mobile", d.getMobile());
			intent.putExtra("name", d.getName());
			intent.putExtra("numbertext", d.getNumberText());
			intent.putExtra("length", d.getLength());
			intent.putExtra("load", d.getLoad());
			intent.putExtra("vin", d.getVin());
			intent.putExtra("model", d.getModel());
			intent.putExtra("number", d.getNumber());
			intent.putExtra("owner", d.getOwner());
			intent.putExtra("engine", d.getEngine());
			intent.putExtra("userid", d.getUserId());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Opens the delete confirmation for the long-pressed row and returns true, so the long press
	 * is consumed.
	 */
	@Override
	public boolean onItemLongClick(final AdapterView<?> adapterView, View view,
			final int position, long l) {
		commonDialogTwoBtn(MyCarActivity.this, "", "确定删除车辆？", "取消", "确定",
				position);
		return true;
	}

	/**
	 * Shows a two-button confirmation; a null content shows nothing. Confirming reads the car and
	 * user ids at position in Data, builds the delete URL from them and sends it through
	 * loadDataDelCar.
	 */
	public void commonDialogTwoBtn(Context context, String title,
			String content, String nButtonName, String pButtonName, final int position) {
		if (content != null) {
			TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(context);
			alert.setTitle(title);
			alert.setMessage(content);
			alert.setPositiveButton(pButtonName,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String carId = Data.getCarId(position);
							String userid = Data.getUserId(position);
							// Stored for mHandler1, which removes this row from Data (and the car
							// from mData) once the delete succeeds. loadDataDelCar drops the delete
							// while another request is running, so only a sent one sets them.
							if (mThread == null || !mThread.isRunning()) {
								mPosition = position;
								dell = 1;
							}
							String memberId = PrefsUtils.getInstance()
									.getValueFromKey("com.brinevan.logistics.memberId");
							String url = Config.getInstance().getURL_delCar(
									carId, userid);
							loadDataDelCar(url);
							dialog.dismiss();
						}
					});
			alert.setNegativeButton(nButtonName,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		}
	}

	/**
	 * Row index in Data for the pending delete or switch, set by the dialog or by
	 * CheckClickListener and read in mHandler1.
	 */
	private int mPosition;
	/**
	 * Checked state of the last sent switch: true means "20" was requested and false means "10".
	 */
	private boolean mStatus;

	/**
	 * Sends a delete or status request to mHandler1 only when mThread is null or not running;
	 * otherwise the call does nothing. A thread that is alive but not running is interrupted and
	 * replaced. Without network mHandler1 gets MSG_NET_NOT_CONNECTED, which reverts a switch.
	 */
	private void loadDataDelCar(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(this, mHandler1, url, mBaseData);
				mThread.start();
			}
		} else {
			mHandler1.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * Callback from the adapter for a row's delete button. The notify afterwards redraws the rows
	 * whether or not the dialog opened.
	 */
	private MyClickListener mListener = new MyClickListener() {
		@Override
		public void myOnClick(final int position, View v) {
			final MyCarBean d = Data.getCars().get(position);
			// The delete button only opens the dialog for cars with SHSTATUS "0", and position
			// indexes the shown list Data.
			if("0".equals(d.getSHSTATUS())){
				commonDialogTwoBtn(MyCarActivity.this, "", "确定删除车辆？", "取消", "确定", 
						position);
			}
			mListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Receives switch toggles from the adapter, with the row index in Data. mPosition and mStatus
	 * are stored only when no request is running, so mHandler1 applies or reverts the right row.
	 * An unchecked switch sends "10" and a checked one sends "20".
	 */
	private class CheckClickListener implements ClickListener {
		public void onClick(int index, boolean isChecked) {
			String carId = Data.getCarId(index);
			if (mThread != null && mThread.isRunning()) {// 上一个请求还没返回: 这次不发, 开关退回
				mListAdapter.resetData(Data);
				return;
			}
			mPosition = index;
			mStatus = isChecked;
			String memberId = PrefsUtils.getInstance().getValueFromKey(
					"com.brinevan.logistics.memberId");
			String userId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
			String url = Config.getInstance().getURL_setCarStatus(userId,
					memberId, carId, !isChecked ? "10" : "20");
			loadDataDelCar(url);
		}
	}

}
