/*
 * Adds or edits a vehicle record. The "action" extra picks the mode: "add" starts empty, "modify"
 * fills the fields from extras, and "updatamodify" fills them, makes them editable and labels the
 * submit button for editing. Submit checks the fields in a fixed order, encodes the text values,
 * builds an add-car URL and runs it on a GetDataThread. The reply comes back through mHandler:
 * success shows a toast, may broadcast a car-list reload, and closes the screen. A driver can also
 * be picked on another screen and copied into the form.
 */
package com.brinevan.logistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

/**
 * 新增，修改车辆
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener {

	private Button bSubmit;
	private EditText etUserName, etUserId, etMobile, etCarId, etVin, etLoad,
			etLength, etOwner, etEngine, etModel;
	private CheckBox ck_pingban, ck_xieban;
	private TextView tvTitle;
	private GetDataThread mThread;
	private BaseData mData = new BaseData();
	/**
	 * These are the defaults for add mode. mId "0" is sent to the server as the car id. mInfo "10"
	 * selects ck_pingban, while "30" selects ck_xieban.
	 */
	private String mAction = "", mId = "0", mName = "", mInfo = "10",
			mCard = "", mMobile = "", mNumber = "", mLength = "", mLoad = "",
			mVin = "", mModel = "", mOwner = "", mEngine = "", mUserId = "0",
			driverId = "";
	private RelativeLayout ivLeft;
	private String toastString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcar);
		Button btnExchange = (Button) findViewById(R.id.add_car_exchange);

		btnExchange.setOnClickListener(this);
		// A view keeps only one click listener, so this one replaces the activity set on the line
		// above. It opens PlanDriverActivity with request code 0, which onActivityResult matches.
		btnExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(AddCarActivity.this,
						PlanDriverActivity.class);
				mIntent.putExtra("id", mId);
				startActivityForResult(mIntent, 0);
			}
		});
		// The launching intent must carry extras with an "action" string; otherwise these lines
		// throw, because mAction is compared with equals below.
		Bundle b = getIntent().getExtras();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mAction = b.getString("action");
		if (mAction.equals("modify") || mAction.equals("updatamodify")) {
			mId = b.getString("id");
			mName = b.getString("name");
			mCard = b.getString("card");
			mMobile = b.getString("mobile");
			mLength = b.getString("length");
			mLoad = b.getString("load");
			mVin = b.getString("vin");
			mModel = b.getString("model");
			mNumber = b.getString("number");
			mOwner = b.getString("owner");
			mEngine = b.getString("engine");
			mUserId = b.getString("userid");
			// "info" is optional; without it mInfo keeps "10".
			if (b.getString("info") != null) {
				mInfo = b.getString("info");
			}
		}
		tvTitle = (TextView) findViewById(R.id.tv_title_content);
		bSubmit = (Button) findViewById(R.id.btn1);

		etUserName = (EditText) findViewById(R.id.add_car_username);
		etUserId = (EditText) findViewById(R.id.add_car_userid1);
		etMobile = (EditText) findViewById(R.id.add_car_phone);
		etCarId = (EditText) findViewById(R.id.add_car_car_id);
		etVin = (EditText) findViewById(R.id.add_car_vin);
		etLoad = (EditText) findViewById(R.id.add_car_load);
		etLength = (EditText) findViewById(R.id.add_car_lengh);
		etOwner = (EditText) findViewById(R.id.add_car_owner);
		etEngine = (EditText) findViewById(R.id.add_car_engine);
		etModel = (EditText) findViewById(R.id.add_car_model);
		ck_pingban = (CheckBox) findViewById(R.id.checkbox_one);
		ck_xieban = (CheckBox) findViewById(R.id.checkbox_two);

		etUserName.setOnClickListener(this);
		etUserId.setOnClickListener(this);
		etMobile.setOnClickListener(this);
		etCarId.setOnClickListener(this);
		etVin.setOnClickListener(this);
		etLoad.setOnClickListener(this);
		etLoad.setOnClickListener(this);
		etOwner.setOnClickListener(this);
		etEngine.setOnClickListener(this);
		etModel.setOnClickListener(this);
		bSubmit.setOnClickListener(this);

		// Only add and updatamodify make the fields touch-editable and show the submit button. In
		// modify mode this code only fills the fields and does not change those settings.
		if (mAction.equals("add")) {// 新增
			etUserName.setFocusableInTouchMode(true);
			etUserId.setFocusableInTouchMode(true);
			etMobile.setFocusableInTouchMode(true);
			etCarId.setFocusableInTouchMode(true);
			etVin.setFocusableInTouchMode(true);
			etLoad.setFocusableInTouchMode(true);
			etLength.setFocusableInTouchMode(true);
			etOwner.setFocusableInTouchMode(true);
			etEngine.setFocusableInTouchMode(true);
			etModel.setFocusableInTouchMode(true);
			bSubmit.setVisibility(View.VISIBLE);
		}
		if (mAction.equals("updatamodify")) {// 修改
			etUserName.setFocusableInTouchMode(true);
			etUserId.setFocusableInTouchMode(true);
			etMobile.setFocusableInTouchMode(true);
			etCarId.setFocusableInTouchMode(true);
			etVin.setFocusableInTouchMode(true);
			etLoad.setFocusableInTouchMode(true);
			etLength.setFocusableInTouchMode(true);
			etOwner.setFocusableInTouchMode(true);
			etEngine.setFocusableInTouchMode(true);
			etModel.setFocusableInTouchMode(true);
			bSubmit.setText(R.string.modifycar_submit_button);
			bSubmit.setVisibility(View.VISIBLE);
		}
		// The two boxes act as a pair: changing one sets the other to the opposite state, which
		// runs the other box's listener. Example: the user checks ck_xieban, so its listener
		// unchecks ck_pingban. That listener re-checks ck_xieban, which causes no change and no
		// further call, and sets "30". Control then returns to the first listener, which sets "30"
		// again.
		ck_pingban.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (!isChecked) {
					ck_xieban.setChecked(true);
					mInfo = "30";
				} else {
					ck_xieban.setChecked(false);
					mInfo = "10";
				}
			}
		});

		ck_xieban.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (!isChecked) {
					ck_pingban.setChecked(true);
					mInfo = "10";
				} else {
					ck_pingban.setChecked(false);
					mInfo = "30";
				}
			}
		});
		// 新增和修改只是名字不同
		if (mAction.equals("modify") || mAction.equals("updatamodify")) {
			btnExchange.setVisibility(View.VISIBLE);
			toastString = "修改成功";
			tvTitle.setText("车辆详情");
			bSubmit.setText(getResources().getString(
					R.string.modifycar_submit_button));
			etUserName.setText(mName);
			etUserId.setText(mCard);
			etMobile.setText(mMobile);
			etCarId.setText(mNumber);
			etLoad.setText(mLoad);
			etLength.setText(mLength);
			etVin.setText(mVin);
			etOwner.setText(mOwner);
			etEngine.setText(mEngine);
			etModel.setText(mModel);
		} else {
			toastString = "新增成功";
			tvTitle.setText(getResources().getString(R.string.addcar_title));
		}
		// 车辆信息，加载车辆属性为平板还是卸柜
		if (mInfo.equals("10")) {
			ck_pingban.setChecked(true);
			ck_xieban.setChecked(false);
		} else {
			ck_pingban.setChecked(false);
			ck_xieban.setChecked(true);
		}
		ivLeft = (RelativeLayout) findViewById(R.id.rlayout_back);
		ivLeft.setOnClickListener(this);

		bSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String url;
		switch (v.getId()) {
		case R.id.btn1:
			// isAvaliable returns true, so submit goes straight to the field checks. They run in
			// the order name, ID card, mobile, plate, VIN, load, length, owner. The first failure
			// shows its toast and stops. Model and engine are not checked.
			if (isAvaliable()) {
				String carId = mId, userName = "" + etUserName.getText().toString(), userId = etUserId
						.getText().toString(), mobile = etMobile.getText()
						.toString(), carNumber = "" + etCarId.getText().toString(), vin = ""
						+ etVin.getText().toString(), load = etLoad.getText()
						.toString(), length = etLength.getText().toString(), owner = ""
						+ etOwner.getText().toString(), engine = etEngine
						.getText().toString(), model = etModel.getText()
						.toString();
				// mInfo is recomputed from the checkbox state at submit, so the value sent does
				// not depend on the order the listeners ran in.
				if (ck_pingban.isChecked()) {
					mInfo = "10";
				} else {
					mInfo = "30";
				}
				if (containSpace(userName)) {
					Tools.showToast(this, "姓名不能为空或者含有空格");
				} else {
					if (!Tools.checkIsUserId(userId)) {
						// 校验失败
						Tools.showToast(this, "身份证号格式不正确");
					} else {
						if (!Tools.checkIsPhoneNumber(mobile)) {
							// 校验失败
							Tools.showToast(this, "手机号格式不正确");
						} else {
							if (containSpace(carNumber)) {
								Tools.showToast(this, "车牌号不能为空或者含有空格");
							} else {
								if (containSpace(vin)) {
									Tools.showToast(this, "车辆识别号不能为空或者含有空格");
								} else {
									if (containSpace(load)) {
										Tools.showToast(this, "载重不能为空或者含有空格");
									} else {
										if (containSpace(length)) {
											Tools.showToast(this,
													"车长不能为空或者含有空格");
										} else {
											if (containSpace(owner)) {
												Tools.showToast(this,
														"所有人不能为空或者含有空格");
											} else {
												// In modify mode the checks still run, but no
												// request is sent. Text values that may hold Chinese
												// are GBK-encoded for the URL. The card, mobile,
												// load, length, mInfo and mUserId are passed as
												// typed or received. carId is mId, which is "0" when
												// adding.
												if (mAction.equals("add")
														|| mAction
																.equals("updatamodify")) {// 新增或修改
													url = Config
															.getInstance()
															.getURL_addCar(
																	carId,
																	Tools.EncodetoGBK(carNumber),
																	Tools.EncodetoGBK(userName),
																	userId,
																	mobile,
																	Tools.EncodetoGBK(vin),
																	mInfo,
																	load,
																	length,
																	Tools.EncodetoGBK(model),
																	Tools.EncodetoGBK(owner),
																	Tools.EncodetoGBK(engine),
																	mUserId);
													loadData(url);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		case R.id.rlayout_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true for null or empty text and for text containing a space, so both "A 1" and ""
	 * fail.
	 */
	private boolean containSpace(String str) {
		return TextUtils.isEmpty(str) || str.contains(" ")
				|| str.contains("  ");
	}

	private void loadData(String s) {
		if (Tools.isNetworkConnected(this)) {
			// A still-running earlier request is interrupted before mThread is replaced.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(this, mHandler, s, mData);
			mThread.start();
		} else {
			// Without a network no thread starts. The not-connected text is sent as msg.obj for
			// the handler to toast.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS: {
				Tools.showToast(AddCarActivity.this, toastString);
				// In add and updatamodify modes, success sends BROADCAST_LOADCARS so car lists can
				// reload. Modify mode never reaches this branch, since it sends no request.
				if (!mAction.equals("modify")) {
					sendBroadcast(new Intent(
							Constants.BROADCAST_LOADCARS));
				}
				finish();
			}
				break;
			case Constants.HAND_GET_DATA_FAIL: {
				if (msg.obj != null) {
					Tools.showToast(AddCarActivity.this, msg.obj.toString());
				}
			}
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(AddCarActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	/**
	 * Request code 0 comes from the exchange button. The picked driver's card, name and mobile
	 * replace both the stored values and the field texts, while the other car fields stay as they
	 * were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null) {
				mCard = data.getExtras().getString("driverCid");
				mName = data.getExtras().getString("driverName");
				mMobile = data.getExtras().getString("driverMobile");
				etUserId.setText(mCard);
				etUserName.setText(mName);
				etMobile.setText(mMobile);
			}
		}
	}

	public boolean isAvaliable() {
		return true;

	}
}
