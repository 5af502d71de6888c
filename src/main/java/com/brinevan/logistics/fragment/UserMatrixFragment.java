/*
 * Runs the user tab: it builds the profile screen, fills it from two background fetches, and
 * handles the notification switch, the single-car capacity switch, the update check and logout.
 * Each request runs on a GetDataThread paired with its own Handler, and each handler stores the
 * result in a model field (mData, mUserInfoData) before redrawing through one of the two
 * invalidateView overloads. initView must run first, because the redraws and click handlers all
 * use the views it finds. A successful capacity change broadcasts BROADCAST_LOADCARS, which the
 * receiver registered in initView turns into a fresh my-info fetch. Login ids, user type, the push
 * flag and update state are read from PrefsUtils each time they are needed.
 */
package com.brinevan.logistics.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.AboutBanksteelActivity;
import com.brinevan.logistics.activity.AccountSecureActivity;
import com.brinevan.logistics.activity.CarListActivity;
import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.MyBill2Activity;
import com.brinevan.logistics.activity.MyCarPathActivity;
import com.brinevan.logistics.activity.MyScoreActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.activity.UserInfoActivity;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.data.GetMyInfoData;
import com.brinevan.logistics.data.GetUserInfoData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.logistics.util.UpdateManager;

public class UserMatrixFragment extends WithTitleFragment implements
		View.OnClickListener {

	/**
	 * Notification switch. Its checked state mirrors PREFERENCES_PUSH_ISPUSH and is checked only
	 * when that value is "1".
	 */
	private CheckBox pushCB;
	/**
	 * This divider and push_yn_lyt are shown or hidden together, and are visible only when the
	 * user has exactly one car.
	 */
	private View push_yn_ve;
	private LinearLayout push_yn_lyt;
	/**
	 * Badge shown only while PREFERENCES_ISUPDATED is true. The same flag decides what the update
	 * row does when tapped.
	 */
	private TextView tvIsUpdated;
	private RefreshBroadcastReceiver refreshBroadcastReceiver;
	private static final String TAG = "UserMatrixFragment";
	private static final boolean DEBUG = true;
	private LinearLayout lBill;
	private LinearLayout lScore;
	private LinearLayout lUpdate;
	private LinearLayout help;
	private LinearLayout about;
	private Button bt_tuichu;
	/**
	 * Root view inflated in initView. It is null until then, and setUserVisibleHint checks for
	 * that before fetching.
	 */
	private View v;
	private LinearLayout lMyCarPath; // 我的车辆调度
	private LinearLayout lMyCar; // 我的车辆
	/**
	 * Model for the my-info fetch. mHandler replaces it with the result object, and the capacity
	 * switch reads its car id and writes its status.
	 */
	private GetMyInfoData mData = new GetMyInfoData();
	/**
	 * Replaced on each successful user-info fetch. The capacity request takes its memberId from
	 * here.
	 */
	private GetUserInfoData mUserInfoData = new GetUserInfoData();
	private LinearLayout lInfo; // 个人信息
	/**
	 * Shared by loadData(String) and loadDataStatusCar, so while one of their threads is running,
	 * a call to the other starts nothing.
	 */
	private GetDataThread mThread;

	private GetDataThread mGetUserInfoThread;
	private GetDataThread mGetPushDataThread;
	/**
	 * User-info URL read by the no-argument loadData. Every caller assigns it just before calling.
	 */
	private String url;
	private TextView phoneTv;
	private TextView memberNameTv;
	private TextView usernameTv;

	/**
	 * Left empty because fetching starts from initView, setUserVisibleHint and the receiver
	 * instead.
	 */
	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {
	}

	/**
	 * Reached only after the server answers "true". It clears the stored session, opens
	 * LoginActivity and finishes the host activity, so going back cannot return to this screen.
	 */
	protected void userLogout(BaseData logoutData) {
		emptySeesion();
		startActivity(new Intent(getActivity(), LoginActivity.class));
		getActivity().finish();
	}

	protected void invalidateView(GetMyInfoData data) {
		// When the car count is null or empty, the whole car block is skipped and the count and
		// switch keep their previous state. With "3", the text becomes "3辆" and the switch is
		// hidden.
		String cn = data.getCarNum();
		if (cn != null && !"".equals(cn)) {
			TextView car = (TextView) v.findViewById(R.id.tv_car_total);
			car.setText(cn + "辆");
			// The capacity switch appears only when the user has exactly one car.
			if ("1".equals(cn)) {
				push_yn_ve.setVisibility(View.VISIBLE);
				push_yn_lyt.setVisibility(View.VISIBLE);
				push_yn_tx.setText(data.getNumber() + "的运能");
				// Checked for any status except "10". For example, "20" and a null status both
				// give a checked switch.
				push_yn.setChecked(!"10".equals(data.getStatus()));
			} else {
				push_yn_ve.setVisibility(View.GONE);
				push_yn_lyt.setVisibility(View.GONE);
			}
		}
		TextView bill = (TextView) v.findViewById(R.id.tv_my_bill);
		bill.setText(data.getTotalPrice());
		TextView score = (TextView) v.findViewById(R.id.tv_my_score);
		score.setText(data.getScore());
		// Same three-way mapping as in initView: only "1" checks the box. Changing the state here
		// fires the check listener, which sends a push request.
		if ("0".equals(PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_PUSH_ISPUSH))) {
			pushCB.setChecked(false);
		} else if ("1".equals(PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_PUSH_ISPUSH))) {
			pushCB.setChecked(true);
		} else {
			pushCB.setChecked(false);
		}
	}

	protected void invalidateView(GetUserInfoData data) {
		// The phone line comes from the stored USER_NAME preference, not from the fetched data.
		phoneTv = (TextView) v.findViewById(R.id.tv_userphone);
		String phone = PrefsUtils.getInstance().getValueFromKey(Constants.USER_NAME);
		if (phone.length() != 0) {
			phoneTv.setText(phone);
		} else {
			phoneTv.setText("");
		}

		usernameTv = (TextView) v.findViewById(R.id.tv_username);
		// The name is written only when it differs from the stored phone. Otherwise the view keeps
		// whatever text it already showed; the member name below follows the same rule.
		if (!phone.equals(data.getName())) {
			usernameTv.setText(data.getName());
		}

		memberNameTv = (TextView) v.findViewById(R.id.tv_memberName);
		if (!phone.equals(data.getMemberName())) {
			memberNameTv.setText(data.getMemberName());
		}

		// With DEBUG fixed to true, every user-info redraw logs the three texts at error level.
		if (DEBUG) {
			Log.e(TAG, "usernameTv.getText().toString() === "
					+ usernameTv.getText().toString());
			Log.e(TAG,
					"phoneTv.getText().toString() === "
							+ phoneTv.getText().toString());
			Log.e(TAG, "memberNameTv.getText().toString() === "
					+ memberNameTv.getText().toString());
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The receiver is registered here and unregistered in onDestroyView; keep the two paired.
		refreshBroadcastReceiver = new RefreshBroadcastReceiver();
		// One receiver handles both actions; RefreshBroadcastReceiver tells them apart by action
		// string.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.BROADCAST_REFRESH);
		intentFilter.addAction(Constants.BROADCAST_LOADCARS);
		getActivity().registerReceiver(refreshBroadcastReceiver, intentFilter);
		// Inflated without a parent, so layout params come from the container the base class
		// places the view in.
		v = inflater.inflate(R.layout.activity_usermatrix, null);
		ImageView iv = ((ImageView) v.findViewById(R.id.iv_title_left));
		// The left title image becomes the service icon, and backOnclick turns a tap on it into a
		// call.
		iv.setBackgroundResource(R.drawable.service);

		lMyCar = (LinearLayout) v.findViewById(R.id.user_my_car);
		lMyCar.setOnClickListener(this);
		lMyCarPath = (LinearLayout) v.findViewById(R.id.user_my_path);
		lMyCarPath.setOnClickListener(this);
		lBill = (LinearLayout) v.findViewById(R.id.user_my_bill);
		lBill.setOnClickListener(this);

		// 如果是9类型企业，不显示运费条目
		String type = PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE);
		if ("9".equals(type)) {
			View user_my_bill_line = v.findViewById(R.id.user_my_bill_line);
			lBill.setVisibility(View.GONE);
			user_my_bill_line.setVisibility(View.GONE);
		}

		lScore = (LinearLayout) v.findViewById(R.id.user_my_score);
		lScore.setOnClickListener(this);
		lInfo = (LinearLayout) v.findViewById(R.id.user_my_info);
		lInfo.setOnClickListener(this);
		help = (LinearLayout) v.findViewById(R.id.uesr_my_help);
		help.setOnClickListener(this);
		about = (LinearLayout) v.findViewById(R.id.uesr_my_about);
		about.setOnClickListener(this);
		bt_tuichu = (Button) v.findViewById(R.id.logout_button);
		bt_tuichu.setOnClickListener(this);
		lUpdate = (LinearLayout) v.findViewById(R.id.uesr_my_update);
		lUpdate.setOnClickListener(this);
		tvIsUpdated = (TextView) v.findViewById(R.id.updated_textview);
		// Read once when the view is built. A later change to the flag only shows here after the
		// view is rebuilt.
		if (PrefsUtils.getInstance().getBoolVFromKey(Constants.PREFERENCES_ISUPDATED)) {
			tvIsUpdated.setVisibility(View.VISIBLE);
		} else {
			tvIsUpdated.setVisibility(View.GONE);
		}
		// ======= 接收推送设置 =======

		pushCB = (CheckBox) v.findViewById(R.id.push_check);
		if ("0".equals(PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_PUSH_ISPUSH))) {
			pushCB.setChecked(false);
		} else if ("1".equals(PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_PUSH_ISPUSH))) {
			pushCB.setChecked(true);
		} else {
			pushCB.setChecked(false);
		}

		// The listener is attached after the initial setChecked, so restoring the saved state
		// sends no request. Only later state changes reach LoadPushData.
		pushCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// isPush must be set before LoadPushData reads it, and mHandlerPush saves this
					// same value on success.
					isPush = "1";
				} else {
					isPush = "0";
				}
				LoadPushData();
			}
		});

		// ======= 设备运能 =======

		push_yn_ve = v.findViewById(R.id.push_yn_ve);
		push_yn_lyt= (LinearLayout) v.findViewById(R.id.push_yn_lyt);
		push_yn_tx= (TextView) v.findViewById(R.id.push_yn_tx);
		push_yn = (CheckBox) v.findViewById(R.id.push_yn);

		// A click listener, not a check-change listener, so setChecked calls from invalidateView
		// send nothing. Only a user tap reaches the server.
		push_yn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 运能开启 20；运能关闭 10;
				String status = push_yn.isChecked() ? "20" : "10";

				String userId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
				// The ids come from three places: userId from preferences, memberId from the last
				// user-info result, and carId from the last my-info result. Until both fetches
				// have landed, the last two come from the models created at field initialisation.
				String url = Config.getInstance().getURL_setCarStatus(userId, mUserInfoData.getMemberId(),mData.getCarId(), status);
				loadDataStatusCar(url);
			}
		});
		// 获取我的信息数据
		String url = Config.getInstance().getURL_getMyInfoData(
				PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId"),
				PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId"));
		// This local url shadows the field. The call goes through mThread and mHandler, and the
		// field assignment below is for the user-info fetch.
		loadData(url);
		// 获取个人信息数据
		this.url = Config.getInstance().getURL_getUserInfo(
				PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId"),
				PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId"));
		// Reads the this.url value assigned just above, using mGetUserInfoThread and
		// mHandlerUserInfo.
		loadData();

		return v;
	}

	private CheckBox push_yn;
	private TextView push_yn_tx;

	/**
	 * Sends the capacity status. mHandler_status receives the result and fills mBaseData rather
	 * than mData.
	 */
	private void loadDataStatusCar(String url) {
		if (Tools.isNetworkConnected(getActivity())) {
			// A new thread starts only when there is none or the current one reports isRunning()
			// false. A finished thread that is still alive is interrupted and replaced; a running
			// one makes this call do nothing.
			if (mThread == null || mThread.isRunning() == false) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(getActivity(), mHandler_status, url,
						mBaseData);
				mThread.start();
			}
		} else {
			// With no network, the status handler puts the model back to the status it had before
			// the tap.
			mHandler_status.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	private void loadData(String url) {
		if (Tools.isNetworkConnected(getActivity())) {
			if (mThread == null || mThread.isRunning() == false) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				// mData is passed as the target object, and mHandler later replaces the field with
				// msg.obj.
				mThread = new GetDataThread(getActivity(), mHandler, url, mData);
				mThread.start();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	private void loadData() {
		if (Tools.isNetworkConnected(getActivity())) {
			// Same start-or-skip guard as loadData(String), but on a separate thread field, so the
			// two fetches can run together.
			if (mGetUserInfoThread == null || mGetUserInfoThread.isRunning() == false) {
				if (mGetUserInfoThread != null && mGetUserInfoThread.isAlive()) {
					mGetUserInfoThread.interrupt();
					mGetUserInfoThread = null;
				}
				mGetUserInfoThread = new GetDataThread(getActivity(),
						mHandlerUserInfo, url, mUserInfoData);
				mGetUserInfoThread.start();
			}
		} else {
			mHandlerUserInfo.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void setTitle(TextView title) {
		title.setText(getActivity().getResources().getString(
				R.string.user_title));
	}

	@Override
	protected void backOnclick() {
		// The left title button dials the service_tel string resource through Tools.makeCall.
		Tools.makeCall(getActivity(), getActivity().getResources().getString(R.string.service_tel));
	}

	@Override
	protected boolean backIsShow() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_button:
			// The positive button, labelled 注销, always logs out; the negative one only closes the
			// dialog.
			commonDialogTwoBtn(this.getActivity(), "", "确定注销吗？", "取消", "注销");
			break;
		case R.id.user_my_info:
			startActivity(new Intent(getActivity().getApplicationContext(),
					UserInfoActivity.class));
			break;
		case R.id.user_my_car:
			startActivity(new Intent(getActivity().getApplicationContext(),
					CarListActivity.class));
			break;
		case R.id.user_my_bill:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MyBill2Activity.class));
			break;
		case R.id.user_my_path:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MyCarPathActivity.class));
			break;
		case R.id.user_my_score:
			startActivity(new Intent(getActivity().getApplicationContext(),
					MyScoreActivity.class));
			break;
		case R.id.uesr_my_help:
			startActivity(new Intent(getActivity().getApplicationContext(),
					AccountSecureActivity.class));
			break;
		case R.id.uesr_my_about:
			startActivity(new Intent(getActivity().getApplicationContext(),
					AboutBanksteelActivity.class));
			break;
		case R.id.uesr_my_update:
			// If the flag says an update exists, updateAPK runs. Otherwise a dialog shows the
			// current version from Tools.getCurrentVersion.
			if (PrefsUtils.getInstance().getBoolVFromKey(Constants.PREFERENCES_ISUPDATED)) {
				updateAPK();
			} else {
				String curVersion = Tools.getCurrentVersion(getActivity()
						.getApplicationContext());
				Tools.commonDialogOneBtn(getActivity(), "已经是最新版本", "当前版本: v"
						+ curVersion, "我知道了");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Runs UpdateManager.update on the plain Thread started by updateAPK, not on the main thread.
	 */
	private class Update implements Runnable {

		@Override
		public void run() {
			UpdateManager up = new UpdateManager(getActivity());
			up.update();
		}
	}

	/**
	 * Starts the update only when four things hold: the update flag is set, and the stored update
	 * URL, the stored update version and the installed versionName are all non-empty. Any empty
	 * value returns without telling the user.
	 */
	private void updateAPK() {
		boolean isUpdated = PrefsUtils.getInstance().getBoolVFromKey(
				Constants.PREFERENCES_ISUPDATED);
		if (!isUpdated) {
			Tools.commonDialogOneBtn(getActivity(), "", "已经是最新版本", "我知道了");
			return;
		} else {
			String urlStr = PrefsUtils.getInstance().getValueFromKey(
					Constants.PREFERENCES_UPDATE_VERSION_URL);
			if (TextUtils.isEmpty(urlStr)) {
				return;
			} else {
				String updateVersion = PrefsUtils.getInstance().getValueFromKey(
						Constants.PREFERENCES_UPDATE_VERSION);
				if (TextUtils.isEmpty(updateVersion)) {
					return;
				} else {
					String currentVersion = null;
					try {
						currentVersion = getActivity().getPackageManager()
								.getPackageInfo(getActivity().getPackageName(),
										0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(currentVersion)) {
						return;
					} else {
						// The current and update versions are not compared here; being non-empty
						// is enough to start the update.
						Runnable runnable = new Update();
						Thread cth = new Thread(runnable);
						cth.start();
					}
				}
			}
		}
	}

	/**
	 * @category 退出系统对话框（双按钮）
	 * @param context
	 * @param content
	 *            对话框内容
	 * @param nButtonName
	 *            反向按钮名
	 * @param pButtonName
	 *            正向按钮名
	 */
	public void commonDialogTwoBtn(Context context, String title,
			String content, String nButtonName, String pButtonName) {
		// A null content shows no dialog at all. An empty title is passed through, as the logout
		// click does with "".
		if (content != null) {
			TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(context);
			alert.setTitle(title);
			alert.setMessage(content);
			alert.setPositiveButton(pButtonName,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String memberId = PrefsUtils.getInstance()
									.getValueFromKey("com.brinevan.logistics.memberId");
							String userId = PrefsUtils.getInstance()
									.getValueFromKey("com.brinevan.logistics.userId");
							// The logout URL is built when the user confirms, from the ids stored
							// at that moment.
							String url = Config.getInstance().getURL_logout(
									memberId, userId);
							loadDataLogout(url);
							dialog.dismiss();
						}
					});
			alert.setNegativeButton(nButtonName,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		}
	}

	/**
	 * Clears the login flag and the stored ids, names, type and password. Every later fetch URL is
	 * built from these preferences.
	 */
	protected void emptySeesion() {
		PrefsUtils _pr = PrefsUtils.getInstance();
		_pr.setValue(Constants.USER_IS_LOGIN, false);
		_pr.setValue("com.brinevan.logistics.userId", "");
		_pr.setValue("com.brinevan.logistics.memberId", "");
		_pr.setValue(Constants.NAME, "");
		_pr.setValue(Constants.USER_MEMBER_NAME, "");
		_pr.setValue(Constants.USER_TYPE, "");
		_pr.setValue(Constants.USER_SUBMITFREC, "");
		_pr.setValue(Constants.USER_PASSWORD, "");
	}

	/**
	 * Target object for the logout request. mLogoutHandler replaces it with the result.
	 */
	private BaseData mLogoutData = new BaseData();
	private BaseData mBaseData = new BaseData();
	private GetDataThread mLogoutThread;

	/**
	 * Uses the application context for both the network check and the thread, unlike the other
	 * loaders, which pass the activity.
	 */
	private void loadDataLogout(String url) {
		if (Tools.isNetworkConnected(getActivity().getApplicationContext())) {
			if (mLogoutThread == null || mLogoutThread.isRunning() == false) {
				if (mLogoutThread != null && mLogoutThread.isAlive()) {
					mLogoutThread.interrupt();
					mLogoutThread = null;
				}
				mLogoutThread = new GetDataThread(getActivity()
						.getApplicationContext(), mLogoutHandler, url,
						mLogoutData);
				mLogoutThread.start();
			}
		} else {
			mLogoutHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mLogoutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				mLogoutData = (BaseData) msg.obj;
				// Only a "true" result logs out. Any other result leaves the session untouched and
				// shows nothing.
				if ("true".equals(mLogoutData.getResult())) {
					userLogout(mLogoutData);
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				Tools.showToast(getActivity().getApplicationContext(),
						(String) msg.obj);
				break;
			// A null exception object gets a fixed text, the three known markers get their own
			// messages, and any other value is shown as it is. The other two fetch handlers use
			// the same mapping.
			case Constants.MSG_EXCEPTION:
				if (msg.obj == null) {
					Tools.showToast(getActivity().getApplicationContext(),
							"ClientProtocolException");
				} else if ("Constants.CONN_TIMEOUT".equals(msg.obj)) {
					Tools.showToast(getActivity().getApplicationContext(),
							"连接超时，请稍后再试");
				} else if ("Constants.UNKNOWN_HOST".equals(msg.obj)) {
					Tools.showToast(getActivity().getApplicationContext(),
							"未找到主机");
				} else if ("Constants.IO_ERR".equals(msg.obj)) {
					Tools.showToast(getActivity().getApplicationContext(),
							"IOException");
				} else {
					Tools.showToast(getActivity().getApplicationContext(),
							(String) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				// Replaces the model before the result check, so carId and status come from the
				// newest response even when it did not redraw.
				mData = (GetMyInfoData) msg.obj;
				if ("true".equals(mData.getResult())) {
					invalidateView(mData);
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				Tools.showToast(getActivity().getApplicationContext(),
						(String) msg.obj);
				break;
			case Constants.MSG_EXCEPTION:
				if (msg.obj == null) {
					Tools.showToast(getActivity().getApplicationContext(),
							"ClientProtocolException");
				} else if ("Constants.CONN_TIMEOUT".equals(msg.obj)) {
					Tools.showToast(getActivity().getApplicationContext(),
							"连接超时，请稍后再试");
				} else if ("Constants.UNKNOWN_HOST".equals(msg.obj)) {
					Tools.showToast(getActivity().getApplicationContext(),
							"未找到主机");
				} else if ("Constants.IO_ERR".equals(msg.obj)) {
					Tools.showToast(getActivity().getApplicationContext(),
							"IOException");
				} else {
					Tools.showToast(getActivity().getApplicationContext(),
							(String) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerUserInfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				// Unlike mHandler, this redraws on any success without checking getResult().
				mUserInfoData = (GetUserInfoData) msg.obj;
				invalidateView(mUserInfoData);
				break;
			case Constants.HAND_GET_DATA_FAIL:
				Tools.showToast(getActivity().getApplicationContext(),
						(String) msg.obj);
				break;
			case Constants.MSG_EXCEPTION:
				if (msg.obj == null) {
					Tools.showToast(getActivity().getApplicationContext(),
							"ClientProtocolException");
				} else if ("Constants.CONN_TIMEOUT".equals(msg.obj)) {
					Tools.showToast(getActivity().getApplicationContext(),
							"连接超时，请稍后再试");
				} else if ("Constants.UNKNOWN_HOST".equals(msg.obj)) {
					Tools.showToast(getActivity().getApplicationContext(),
							"未找到主机");
				} else if ("Constants.IO_ERR".equals(msg.obj)) {
					Tools.showToast(getActivity().getApplicationContext(),
							"IOException");
				} else {
					Tools.showToast(getActivity().getApplicationContext(),
							(String) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends isPush to the push URL through its own thread field, so it never waits on the other
	 * fetches.
	 */
	private void LoadPushData() {
		if (Tools.isNetworkConnected(getActivity())) {
			if (mGetPushDataThread == null
					|| mGetPushDataThread.isRunning() == false) {
				if (mGetPushDataThread != null && mGetPushDataThread.isAlive()) {
					mGetPushDataThread.interrupt();
					mGetPushDataThread = null;
				}
				String url = Config.getInstance().getURL_push(isPush);
				mGetPushDataThread = new GetDataThread(getActivity(),
						mHandlerPush, url, mData);
				mGetPushDataThread.start();
			}
		} else {
			mHandlerPush.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * Default used until the user toggles the notification switch.
	 */
	private String isPush = "0";

	@SuppressLint("HandlerLeak")
	private Handler mHandlerPush = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				try {
					// The preference is updated only on a non-null success result, so a failed
					// request leaves the stored flag, and the next redraw, unchanged.
					if (null != msg.obj) {
						PrefsUtils.getInstance().setValue(Constants.PREFERENCES_PUSH_ISPUSH,
								isPush);
					}
				} catch (Exception e) {
				}
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(getActivity(), getResources().getString(
						R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_FAIL:
				String error = (String) msg.obj;
				Tools.showToast(getActivity(), error);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Both fetches rerun each time the tab becomes visible, with IDs read fresh from prefs.
		// Before initView has built the view nothing runs here: initView fetches both itself.
		if (isVisibleToUser && v != null) {
			// 加载数据代码
			String url = Config.getInstance().getURL_getMyInfoData(
					PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId"),
					PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId"));
			loadData(url);
			// 获取个人信息数据
			this.url = Config.getInstance().getURL_getUserInfo(
					PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId"),
					PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId"));
			loadData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistered on the same activity that initView registered on. Both calls use
		// getActivity() while the view exists.
		getActivity().unregisterReceiver(refreshBroadcastReceiver);
	}

	class RefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The user-info URL field is refreshed for both actions, so a later no-argument
			// loadData uses the current ids.
			UserMatrixFragment.this.url = Config.getInstance().getURL_getUserInfo(
					PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId"),
					PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId"));
			if (Constants.BROADCAST_REFRESH.equals(action)) {
				// BROADCAST_REFRESH fetches user info only. BROADCAST_LOADCARS below fetches my
				// info only.
				loadData();
			} else if (Constants.BROADCAST_LOADCARS.equals(action)) {
				// 获取我的信息数据
				String url = Config.getInstance().getURL_getMyInfoData(
						PrefsUtils.getInstance().getValueFromKey(
								"com.brinevan.logistics.memberId"),
						PrefsUtils.getInstance().getValueFromKey(
								"com.brinevan.logistics.userId"));
				loadData(url);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler_status = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				// On success the model takes the switch's new state. For example, turning the
				// switch off records "10".
				mData.setStatus(!push_yn.isChecked() ? "10" : "20");
				// Broadcasting BROADCAST_LOADCARS reaches this fragment's own receiver, which
				// refetches my info and redraws the switch from the server's answer.
				getActivity().sendBroadcast(new Intent(Constants.BROADCAST_LOADCARS));
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.net_not_connected));
				// Records the status from before the tap. For example, if the switch was on ("20")
				// and was tapped off, isChecked() is now false, so "20" is restored.
				mData.setStatus(push_yn.isChecked() ? "10" : "20");
				break;
			case Constants.HAND_GET_DATA_FAIL:
				if (msg.obj != null) {
					Tools.showToast(getActivity().getApplicationContext(), msg.obj.toString());
				}

				// Same rollback as the no-network case, after showing the server message when one
				// is present.
				mData.setStatus(push_yn.isChecked() ? "10" : "20");
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(getActivity().getApplicationContext(), msg.obj.toString());
				}
				mData.setStatus(push_yn.isChecked() ? "10" : "20");
				break;
			}
		}
	};

}
