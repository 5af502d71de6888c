/*
 * Shows the user's cars in an expandable list, with tabs and a search box that narrow it, a
 * per-row switch that changes a car's status on the server, and a delete dialog for rows whose
 * SHSTATUS is "0". Each onResume fetches the full list into mData through GetDataThread and
 * mHandler. Each filter stores the list it displays in Data, so row indexes coming from the
 * adapter are always looked up in Data. Status changes and deletes share the single worker
 * mThread, report to mHandler1, and hand their row to it through mPosition, mStatus and dell,
 * which must be set before the request is sent.
 */
package com.brinevan.logistics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.MyCarListAdaper;
import com.brinevan.logistics.adapter.MyCarListAdaper.ClickListener;
import com.brinevan.logistics.adapter.MyCarListAdaper.MyClickListener;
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
import java.util.List;
import java.util.Map;

public class CarListActivity extends Activity implements OnClickListener,OnItemClickListener,
			 OnItemLongClickListener{
	RelativeLayout mBack;
	ExpandableListView mListView =null;
	List<String> parent = null;
	Map<String, List<String>> map = null;
	private MyCarListAdaper mListAdapter;
	private TextView tvTitle,tvRight;
	private TextView all,free,rush,trial;
	private String url;
	private FrameLayout trial1;
	private EditText mycarsearch;
	private TextView vehicleCount;
	private ImageButton addcar;
	
	/**
	 * Full list from the last successful load; also handed to GetDataThread as the object the
	 * reply is parsed into.
	 */
	private MyCarData mData = new MyCarData();
	/**
	 * Either mData itself or a filtered MyCarData whose list holds the same MyCarBean objects as
	 * mData, so a setStatus on a Data row also changes mData.
	 */
	private MyCarData Data = new MyCarData(); //配合checkBox CheckClickListener时使用
	/**
	 * One worker shared by the list load, status changes and deletes; its isRunning state decides
	 * whether a new status or delete request may start.
	 */
	private GetDataThread mThread;
	/**
	 * Receives the replies to status and delete requests, which only report success or failure.
	 */
	private BaseData mBaseData = new BaseData();
	private MyCarData searchCar = new MyCarData();
	private ArrayList<MyCarBean> mMyCars = new ArrayList<MyCarBean>();
	/**
	 * Index into Data of the row whose request is in flight; mHandler1 reads it when the reply
	 * arrives.
	 */
	private int mPosition;
	/**
	 * Switch state passed to the last status request, used to set or roll back that row's status.
	 */
	private boolean mStatus;
	private int num = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car);
		
		initHeader();
		initView();
		
	}

	/**
	 * Removes the row at mPosition from the shown list, then drops the same bean from mData.
	 * List.remove(Object) removes the first element equal to car, keeping the full list in step
	 * when data is a filtered copy.
	 */
	private void deleteData(MyCarData data) {
		MyCarBean car = data.getCars().get(mPosition);
		data.removeData(mPosition);
		mData.getCars().remove(car); //data为筛选列表时，同时从mData中删除
		processData(data);
	}
	 
	/**
	 * Counts cars in mData with SHSTATUS "0" and shows the count on the badge over the fourth tab,
	 * hiding the badge at zero. An exception here is printed and the badge is left as it was.
	 */
	private void shstucas() {
		num = 0;
		try {
			for (int i = 0; i < mData.getCount(); i++) {
				if ("0".equals(mData.getCars().get(i).getSHSTATUS())) {
					num++;
				}
			}
			if (num!=0) {
				vehicleCount.setVisibility(View.VISIBLE);
				vehicleCount.setText(num+"");
			}else {
				vehicleCount.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		/**
		 * Builds the delete confirmation only when content is non-null; position is an index into
		 * Data at the time the row was clicked.
		 */
		public void commonDialogTwoBtn(final Context context, String title,
				String content, String nButtonName, String pButtonName,
				final int position) {
			if (content != null) {
				new TwoButtonDialog.Builder(context)
						.setTitle(title)
						.setMessage(content)
						.setPositiveButton(pButtonName,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Ids are read from Data when the button is pressed, so
										// they belong to whatever row is at position in the list
										// shown then.
										String carId = Data.getCarId(position);
										String userId = Data.getUserId(position);
										// loadDataDelCar drops the delete while another request is
										// running; only a delete it sends may set mPosition and dell.
										if (mThread == null || !mThread.isRunning()) {
											mPosition = position;
											dell=1;
										}
										
										String memberId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId");
										String url = Config.getInstance().getURL_delCar(carId,userId);

										loadDataDelCar(url);
										 
										dialog.dismiss();
									}
								})
						.setNegativeButton(nButtonName,
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		}
	
	private void initView() {
		mListView = (ExpandableListView)findViewById(R.id.my_car_listview);
		addcar = (ImageButton)findViewById(R.id.add_car);
		// The adapter starts with no data; rows appear once the first load reaches mHandler.
		mListAdapter = new MyCarListAdaper(this, null, mListener,mListener2);
		addcar.setOnClickListener(this);
		
		// User type "9" cannot register cars, so the add button is hidden.
		if(PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE).equals("9")){
			addcar.setVisibility(View.GONE);
		}
		
		mListView.setAdapter(mListAdapter);

		all = (TextView) findViewById(R.id.tv_header_all);
		free = (TextView) findViewById(R.id.tv_header_xian);
		rush = (TextView) findViewById(R.id.tv_header_mang);
		trial = (TextView) findViewById(R.id.tv_header_dai);
		trial1 = (FrameLayout) findViewById(R.id.tv_header_dai1);
		vehicleCount = (TextView) findViewById(R.id.dai_point_tv);
		vehicleCount.setOnClickListener(this);
		
		all.setOnClickListener(this);
		free.setOnClickListener(this);
		rush.setOnClickListener(this);
		trial.setOnClickListener(this);
		trial1.setOnClickListener(this);
		
		mycarsearch = (EditText) findViewById(R.id.mycar_search);
		mycarsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed text; whitespace-only input counts as empty and restores the full list.
				String ss = s.toString().trim();
				if (!"".equals(ss)) {
					searchCar = new MyCarData();
					ArrayList<MyCarBean> cars = new ArrayList<MyCarBean>();
					MyCarData car = mData;
					// With no cars loaded, the list keeps showing whatever it showed before.
					if (mData != null && car.getCount() != 0) {
						for (int i = 0; i < car.getCars().size(); i++) {
							// Plain substring match on plate number, name or mobile; e.g. "12"
							// matches a number "A12345" or a mobile containing "12".
							int numberIndex = car.getCars().get(i).getNumber().indexOf(ss);
							int nameIndex = car.getCars().get(i).getName().indexOf(ss);
							int mobileIndex = car.getCars().get(i).getMobile().indexOf(ss);
							if(numberIndex>=0||nameIndex>=0||mobileIndex>=0){
								cars.add(car.getCars().get(i));
							}
						}
						searchCar.setCars(cars);
						Data = searchCar;//配合checkBox CheckClickListener时使用
						// A search always covers the whole list, so the highlight moves back to
						// the first tab.
						all.setBackgroundResource(R.drawable.blue_left);
						free.setBackgroundResource(R.drawable.white_middle_left_line);
						rush.setBackgroundResource(R.drawable.white_middle_right_line);
						trial1.setBackgroundResource(R.drawable.white_right);

						all.setTextColor(getResources().getColor(R.color.bg_white));
						free.setTextColor(getResources().getColor(R.color.font_body));
						rush.setTextColor(getResources().getColor(R.color.font_body));
						trial.setTextColor(getResources().getColor(
								R.color.font_body));
						processData(searchCar);
					}
				}else {
					all.setBackgroundResource(R.drawable.blue_left);
					free.setBackgroundResource(R.drawable.white_middle_left_line);
					rush.setBackgroundResource(R.drawable.white_middle_right_line);
					trial1.setBackgroundResource(R.drawable.white_right);

					all.setTextColor(getResources().getColor(R.color.bg_white));
					free.setTextColor(getResources().getColor(R.color.font_body));
					rush.setTextColor(getResources().getColor(R.color.font_body));
					trial.setTextColor(getResources().getColor(R.color.font_body));
					Data = mData;//配合checkBox CheckClickListener时使用
					processData(mData);
				}

			}
		});
		
		CheckClickListener ckcl = new CheckClickListener();
		mListAdapter.setmClickListener(ckcl);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the whole list with status "0" each time the screen comes to the front, so
		// changes made elsewhere are picked up.
		url = Config.getInstance().getURL_getMyCar("0");
		loadData(url);
	}

	/**
	 * A new load interrupts any running worker rather than waiting, so the newest reply is the one
	 * that replaces mData.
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
	 * A running worker makes the call return without sending anything; callers rely on this and
	 * check isRunning themselves before setting mPosition, mStatus or dell.
	 */
	private void loadDataDelCar(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				return;
			}else if(mThread != null && mThread.isAlive()){
				mThread.interrupt();
				mThread = null;
			}
			
			mThread = new GetDataThread(this, mHandler1, url, mBaseData);
			mThread.start();
		} else {
			mHandler1.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				// The reply object replaces mData, and Data points at it, so any filter or search
				// on screen is dropped.
				mData = (MyCarData) msg.obj;
				Data = mData; //配合checkBox CheckClickListener时使用
				
				// The badge count is refreshed before the list is redrawn.
				shstucas();

				processData(mData);

				all.setBackgroundResource(R.drawable.blue_left);
				free.setBackgroundResource(R.drawable.white_middle_right_line);
				rush.setBackgroundResource(R.drawable.white_middle_right_line);
				trial1.setBackgroundResource(R.drawable.white_right);

				all.setTextColor(getResources().getColor(R.color.bg_white));
				free.setTextColor(getResources().getColor(R.color.font_body));
				rush.setTextColor(getResources().getColor(R.color.font_body));
				trial.setTextColor(getResources().getColor(R.color.font_body));
				break;

			// Failure and any unknown code share this branch and show the message carried in
			// msg.obj, if any; case order in a switch does not affect which label matches.
			case Constants.HAND_GET_DATA_FAIL:
			default:
				if (msg.obj != null) {
					Tools.showToast(CarListActivity.this, msg.obj
							.toString());
				}
				break;
				
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(
						CarListActivity.this,
						getResources().getString(
								R.string.net_not_connected));
				break;
			}
		}
	};
	
	/**
	 * Set to 1 only when the dialog sent a delete; it tells mHandler1 whether the reply is for a
	 * delete or a status change.
	 */
	public int dell = 0;
	/**
	 * Handles replies to status and delete requests; every branch reads Data at mPosition, so Data
	 * must still be the list that request was made from.
	 */
	private Handler mHandler1 = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	      super.handleMessage(msg);
	      switch (msg.what) {
	        case Constants.HAND_GET_DATA_SUCCESS:
	          // Tells other screens the car list has changed.
	          sendBroadcast(new Intent(Constants.BROADCAST_LOADCARS));
	          // A delete reply removes the row and refreshes the badge; otherwise the reply
	          // confirms a status change.
	          if (dell==1){	        	  
	        	  // Removes the row at mPosition from the shown list Data, the same index the dialog
	        	  // used with Data.getCarId, and the same car from mData.
	        	  deleteData(Data);
	        	  Tools.showToast(CarListActivity.this, "删除车辆成功！");
	        	  shstucas();
	        	  dell=0;
	          } else {
	          // 设置当前状态
	          Data.getCars().get(mPosition).setStatus(!mStatus?"10":"20");
	          }
			  // When the full list holds exactly one car, the broadcast is sent a second time.
			  if(mData.getCars().size()==1){
				  sendBroadcast(new Intent(Constants.BROADCAST_LOADCARS));
			  }
	          
	          break;

	        case Constants.HAND_GET_DATA_FAIL:
	        default:
	          if (msg.obj != null) {
	        	Tools.showToast(CarListActivity.this, msg.obj.toString());
	          }
	          // 设置当前状态(删除失败时只清除删除标记)
	          if (dell==0){
	          // Stores the opposite of what was requested, e.g. switch on (mStatus true) requested
	          // "20", so "10" is restored, then resetData redraws the switch from it.
	          Data.getCars().get(mPosition).setStatus(mStatus? "10" : "20");
	          }
	          // Cleared on every failure so a later status reply is not taken for a delete.
	          dell=0;
	          mListAdapter.resetData(Data);
	          break;
	          
	        case Constants.MSG_NET_NOT_CONNECTED:
	          Tools.showToast(CarListActivity.this,
	              getResources().getString(R.string.net_not_connected));
	          // 设置当前状态(删除失败时只清除删除标记)
	          if (dell==0){
	          Data.getCars().get(mPosition).setStatus(mStatus? "10" : "20");
	          }
	          dell=0;
	          mListAdapter.resetData(Data);
	          break;

	      }
	    }
	  };
	  
	  //配合checkBox CheckClickListener时使用
	  private class CheckClickListener implements ClickListener {

	    @Override
	    public void onClick(int index, boolean status) {
	      String carId = Data.getCarId(index);
	      // The flipped switch is redrawn from the unchanged data, so it shows its old state.
	      if (mThread != null && mThread.isRunning()) {// 上一个请求还没返回: 这次不发, 开关退回
	        mListAdapter.resetData(Data);
	        return;
	      }
	      mPosition = index;
	      mStatus = status;
	      String memberId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId");
	      String userId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
	      // Switch on asks for "20", off for "10"; mHandler1 uses the same mapping.
	      String url = Config.getInstance().getURL_setCarStatus(userId, memberId, carId, !status ? "10": "20");
	      loadDataDelCar(url);
	    }

	  }

	/**
	 * Every list change goes through here; the adapter redraws from the given MyCarData.
	 */
	private void processData(MyCarData data) {
			mListAdapter.resetData(data);
	}

	private void initHeader() {
		tvRight = (TextView) this.findViewById(R.id.tv_title_right);
    	tvRight.setText(getResources().getString(R.string.car_map));
    	tvRight.setVisibility(View.VISIBLE);
    	tvRight.setOnClickListener(this);
		tvTitle = (TextView) this.findViewById(R.id.tv_title_content);
		tvTitle.setText(this.getResources().getString(R.string.user_tv_1));
		mBack = (RelativeLayout) this.findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_all:
			// Clearing the search fires its watcher, which shows mData; getData runs afterwards,
			// so the tab's filter is what remains on screen.
			mycarsearch.setText("");
			all.setBackgroundResource(R.drawable.blue_left);
			free.setBackgroundResource(R.drawable.white_middle_right_line);
			rush.setBackgroundResource(R.drawable.white_middle_right_line);
			trial1.setBackgroundResource(R.drawable.white_right);

			all.setTextColor(getResources().getColor(R.color.bg_white));
			free.setTextColor(getResources().getColor(R.color.font_body));
			rush.setTextColor(getResources().getColor(R.color.font_body));
			trial.setTextColor(getResources().getColor(
					R.color.font_body));
			getData("0");
			break;

		case R.id.tv_header_xian:
			mycarsearch.setText("");
			all.setBackgroundResource(R.drawable.white_left);
			free.setBackgroundResource(R.drawable.blue_middle);
			rush.setBackgroundResource(R.drawable.white_middle_right_line);
			trial1.setBackgroundResource(R.drawable.white_right);

			all.setTextColor(getResources()
					.getColor(R.color.font_body));
			free.setTextColor(getResources().getColor(
					R.color.bg_white));
			rush.setTextColor(getResources().getColor(
					R.color.font_body));
			trial.setTextColor(getResources().getColor(
					R.color.font_body));
			// "20" keeps approved cars (SHSTATUS "1") with status "20"; "10" below does the same
			// for status "10".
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
			trial.setTextColor(getResources().getColor(
					R.color.font_body));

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
			// "30" keeps cars with SHSTATUS "0" whatever their status, the same rows shstucas
			// counts.
			getData("30");
			break;

		// 点击登记车辆按钮
		case R.id.add_car:
			Intent i = new Intent(CarListActivity.this, AddCarActivity.class);
			i.putExtra("action", "add");
			i.putExtra("info", "0");
			startActivity(i);
			break;

		// 点击返回
		case R.id.rlayout_back:
          finish();
          break;
          
        //点击地图按钮
        case R.id.tv_title_right:
        	// User type "0" opens the map of all cars; type "9" opens the single-car view with the
        	// first car's number; other types do nothing.
        	if(mData.getCount() >0){
        		String type = PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE);  
        		if("0".equals(type)){
        			Intent i1 = new Intent(CarListActivity.this, LocationActivity.class);
	                startActivity(i1);
        		}else if("9".equals(type)){
        			Intent i1 = new Intent(CarListActivity.this, CarLocationDriveActivity.class);
        			i1.putExtra("number", mData.getCars().get(0).getNumber());
        			startActivity(i1);
        		}
    		}else {
    			Tools.showToast(CarListActivity.this, "没有车辆信息。");
    		}
    		break;
          
        default:
          break;
		}
	}

	/**
	 * Filters mData into a new MyCarData. For example, with status "10" a car with status "10" and
	 * SHSTATUS "1" is kept, while one with SHSTATUS "0" is not. Status "0" shows mData itself,
	 * with no copy.
	 */
	private void getData(String status) {
		searchCar = new MyCarData();
		ArrayList<MyCarBean> cars = new ArrayList<MyCarBean>();
		if (!status.equals("0")) {

			if (status.equals("30")) {
				for (int i = 0; i < mData.getCount(); i++) {
					if ("0".equals(mData.getCars().get(i).getSHSTATUS())) {
						cars.add(mData.getCars().get(i));
					}
				}
			} else {
				for (int i = 0; i < mData.getCount(); i++) {
					if (status.equals(mData.getCars().get(i).getStatus()) 
							&& "1".equals(mData.getCars().get(i).getSHSTATUS())) {
						cars.add(mData.getCars().get(i));
					}
				}
			}
			searchCar.setCars(cars);
			Data = searchCar;//配合checkBox CheckClickListener时使用
			processData(searchCar);
		} else {
			Data = mData;//配合checkBox CheckClickListener时使用
			processData(mData);
		}
	}

	/**
	 * Row button handler: only rows with SHSTATUS "0" open the delete dialog; the list is redrawn
	 * whether or not the dialog opened.
	 */
	private MyClickListener mListener = new MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
		  if("0".equals(Data.getCars().get(position).getSHSTATUS())){
			commonDialogTwoBtn(CarListActivity.this, "", "确定删除车辆？", "取消", "确定", position);
		  }
			mListAdapter.notifyDataSetChanged();
		}
	};
	private MyClickListener mListener2 = new MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
		}
	};

}
