/*
 * Shows the driver's first car record and offers logout and an app update check. On create,
 * initView binds the views, shows the installed version, and calls LoadData with the LOADDATA tag
 * to fetch car details on a GetDataThread. Every result comes back to mHandler, which matches
 * msg.arg1 against the tag given to LoadData to tell a car reply from a logout reply. Logout runs
 * in order: a confirm dialog, then exitLoad sends the logout request, and only when that succeeds
 * does userLogout clear the stored session and open LoginActivity. mThread is shared by all
 * requests, so only one runs at a time, and CommonMethod clears it after each result and on
 * destroy.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.MyCarData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

public class DriverCenterActivity extends BaseActivity implements View.OnClickListener
{
	
	/**
	 * TAG and DEBUG are used only for the log call in the handler's catch block.
	 */
	private static final String TAG = "DriverCenterActivity";
	private static final boolean DEBUG = true;
	
	/** 返回控件 */
	private RelativeLayout mBack;
	/** 标题控件 */
	private TextView mTitle;
	/**
	 * Visible while a request runs; shown by LoadData and hidden by CommonMethod.
	 */
	private ProgressBar mProgressBar;
	/** 司机姓名 */
	private TextView mTVName;
	/**
	 * Filled from getCard of the first car.
	 */
	private TextView mTVCard;
	/** 手机 */
	private TextView mTVPhone;
	/** 车架号 */
	private TextView mTVVin;
	/**
	 * Filled from getNumber of the first car.
	 */
	private TextView mTVCarID;
	/** 车型 */
	private TextView mTVModel;
	/** 载重 */
	private TextView mTVLoad;
	/** 车长 */
	private TextView mTVLength;
	/** 车辆信息 */
	private MyCarData mData = new MyCarData();
	/**
	 * The single in-flight request; LoadData checks it before starting another, and CommonMethod
	 * interrupts it and sets it to null.
	 */
	private GetDataThread mThread;
	/**
	 * Tapping this row runs the update check in onClick.
	 */
	private RelativeLayout mUpdata;
	private TextView mVersion;
	
	/** 注销 */
	private Button mBtn;
	
	/**
	 * Tag passed to LoadData; the handler expects it back in msg.arg1 to route a car-detail reply.
	 */
	private static final int LOADDATA = 1;
	/** 退出登录 */
	private static final int EXITLOAD = 2;
	
	/**
	 * The anonymous Handler keeps a reference to the activity, which the lint check would
	 * otherwise flag.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// CommonMethod runs first, so the spinner hides and the thread is dropped even if the
			// reply then fails to parse.
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				try {
					// A success message with a null obj does nothing beyond hiding the progress
					// bar.
					if (msg.obj != null) {
						switch (msg.arg1) {
						case LOADDATA:
							// The reply replaces mData; a wrong type throws ClassCastException,
							// which is caught below.
							mData = (MyCarData) msg.obj;
								// 获取数据
							if(mData.getCars().size()>0){
								reUpLoadView();
							}
							break;
						case EXITLOAD:
							// 清空用户数据
							userLogout();
							break;
						}
					}
				} catch (Exception e) {
					if (DEBUG)
						Log.v(TAG, e.toString());
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				// The failure text is cast to String and passed to the toast unchanged.
				String error = (String) msg.obj;
					Tools.showToast(DriverCenterActivity.this,error);
				break;
			// 网络未连接
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(DriverCenterActivity.this,
						getResources().getString(R.string.net_not_connected));
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_center);
		initView();
	}
	/**
	 * Reads only the first car, so the list must not be empty; the handler checks size() > 0
	 * before calling.
	 */
	protected void reUpLoadView()
	{
		ArrayList<MyCarData.MyCarBean> car=mData.getCars();
		mTVName.setText(car.get(0).getName());
		mTVCard.setText(car.get(0).getCard());
		mTVPhone.setText(car.get(0).getMobile());
		mTVCarID.setText(car.get(0).getNumber());
		mTVVin.setText(car.get(0).getVin());
		// Info "10" is shown as 平板 and "30" as 自卸. Any other value, null included, is shown as it
		// stands.
		if("10".equals(car.get(0).getInfo())){
			mTVModel.setText("平板");
		}else if("30".equals(car.get(0).getInfo())){
			mTVModel.setText("自卸");
		}else {
			mTVModel.setText(car.get(0).getInfo());
		}
		// Load and length are shown exactly as returned, with no units added.
		mTVLoad.setText(car.get(0).getLoad());
		mTVLength.setText(car.get(0).getLength());
	}
	private void initView()
	{
		mTitle = (TextView) findViewById(R.id.tv_title_content);
		mTitle.setText("司机个人中心");
		mTVName = (TextView) findViewById(R.id.add_car_username);
		
		mTVCard = (TextView) findViewById(R.id.add_car_userid);
		mTVPhone = (TextView) findViewById(R.id.add_car_phone);
		mTVCarID = (TextView) findViewById(R.id.add_car_car_id);
		mTVVin = (TextView) findViewById(R.id.add_car_vin);
		mTVModel = (TextView) findViewById(R.id.add_car_type);
		mTVLoad = (TextView) findViewById(R.id.add_car_load);
		mTVLength = (TextView) findViewById(R.id.add_car_lengh);
		mUpdata = (RelativeLayout) findViewById(R.id.lay_updata_bottom);
		mUpdata.setOnClickListener(this);
		mVersion=(TextView) findViewById(R.id.tv_version);
		mVersion.setText("当前版本：v"+getAppVersionName(this));
		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);
		mBtn = (Button) findViewById(R.id.add_car_submit);
		mBtn.setOnClickListener(this);
		mProgressBar = (ProgressBar)findViewById(R.id.jindutiao);
		// Hides the bar at start, so the VISIBLE/GONE checks in the show and dismiss helpers work
		// from a known state.
		dismissProgressDialog();
		String url = Config.getInstance().getURL_getMyCar("9");
		// Car details are requested only here, once per onCreate.
		LoadData(url, LOADDATA);// 获取车辆详情
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Logout is not sent yet; the request starts only from the dialog's positive button.
		case R.id.add_car_submit:
			commonDialogTwoBtn("", "确定注销吗？","取消", "注销");
			break;
		case R.id.lay_updata_bottom:
			// The flag is read from preferences written outside this class; when it is false, the
			// current version comes from Tools instead.
			if (PrefsUtils.getInstance().getBoolVFromKey(Constants.PREFERENCES_ISUPDATED)) {
				updateAPK();
			}else {
				String curVersion = Tools.getCurrentVersion(getApplicationContext());
				Tools.commonDialogOneBtn(this, "已经是最新版本", "当前版本: v" + curVersion,"我知道了");
			}
		break;
		case R.id.rlayout_back:
			finish();
			break;
		}
	}
	
	/**
	 * Re-reads the update flag, then shows the update dialog only if the update URL, the target
	 * version and the installed version name are all non-empty; otherwise it returns without any
	 * message.
	 */
	private void updateAPK() {
		boolean isUpdated = PrefsUtils.getInstance().getBoolVFromKey(Constants.PREFERENCES_ISUPDATED);
		if (!isUpdated) {
			Tools.commonDialogOneBtn(this, "", "已经是最新版本", "我知道了");
		}else {
			// Final because the positive-button listener captures it and opens it with
			// ACTION_VIEW.
			final String urlStr = PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_UPDATE_VERSION_URL);
			if (!TextUtils.isEmpty(urlStr)) {
				String updateVersion = PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_UPDATE_VERSION);
				if (!TextUtils.isEmpty(updateVersion)) {
					String currentVersion = null;
					try {
						// If the lookup fails, currentVersion stays null and no dialog is shown.
						currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(currentVersion)) {
						TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
						builder.setMessage("当前版本: " + currentVersion +"\n" + "最新版本: " + updateVersion);
						builder.setPositiveButton("更新", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Uri uri = Uri.parse(urlStr);
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								startActivity(intent);
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						builder.create().show();
					}		
				}
			}
		}
	}
	
	/**
	 * Starts a request only when no thread is running; a call made while one runs is ignored with
	 * no message, for example a logout tap during the car load. A thread that has stopped running
	 * but is still alive is interrupted before it is replaced. When offline, the handler shows the
	 * not-connected toast.
	 */
	private void LoadData(String url, int what) {
		if (Tools.isNetworkConnected(this)) {
			if (null == mThread || !mThread.isRunning()) {
				if (null != mThread && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				// mData is handed over as the thread's target object, and what is the tag the
				// handler switches on.
				mThread = new GetDataThread(this, mHandler, url, mData, what);
				mThread.start();
				showProgressDialog();
			}

		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	
	/**
	 * The negative button's name comes before the positive one in the parameters, unlike the order
	 * the buttons are set on the builder.
	 */
	public void commonDialogTwoBtn(String title, String content,String nButtonName, String pButtonName) {
		TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(content);
		alert.setPositiveButton(pButtonName,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// exitLoad only starts the request; the session is cleared later, when the logout
				// reply succeeds. The service stop and broadcast below happen right away, whatever
				// the result.
				exitLoad();
				dialog.dismiss();
				
				// 退出登录时中断服务
				Intent intentLocation = new Intent("com.brinevan.logistics.service.LocationService");
				// setPackage limits the action-based intent to this app's own service, which
				// Android requires for service intents from version 5 on.
				intentLocation.setPackage(getPackageName());
				Bundle b2 = new Bundle();
				b2.putInt("type", 2);
				intentLocation.putExtras(b2);
				stopService(intentLocation);
				
				// 注销司机拖动条广播
				Intent intentDrivers = new Intent(Constants.BROADCAST_REFRESH_FINISHACTIVITY);
				// Any receivers registered for this action react to the logout; none are in this
				// class.
				sendBroadcast(intentDrivers);
				
			}
			
		}).setNegativeButton(nButtonName,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
			}
			
		});
		alert.create().show();
	}
	
	/**
	* 清空本地用户数据
	*/
	protected void emptySeesion() {
		// Resets only the login flag and these identity, type and password keys; any other
		// preference keeps its value.
		PrefsUtils prefsUtils = PrefsUtils.getInstance();
		prefsUtils.setValue(Constants.USER_IS_LOGIN, false);
		prefsUtils.setValue("com.brinevan.logistics.userId", "");
		prefsUtils.setValue("com.brinevan.logistics.memberId", "");
		prefsUtils.setValue(Constants.NAME, "");
		prefsUtils.setValue(Constants.USER_MEMBER_NAME, "");
		prefsUtils.setValue(Constants.USER_TYPE, "");
		prefsUtils.setValue(Constants.USER_SUBMITFREC, "");
		prefsUtils.setValue(Constants.USER_PASSWORD, "");
	}
	
    /**
     * Returns "" when the name is null or empty or the lookup throws, so the label then reads just
     * "v".
     */
    public static String getAppVersionName(Context context) { 
        String versionName = ""; 
        try { 
            PackageManager pm = context.getPackageManager(); 
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0); 
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            } 
        } catch (Exception e) { 
            Log.e("VersionInfo", "Exception", e); 
        } 
        return versionName; 
    } 
	
	private void showProgressDialog() {
		// Changes visibility only from GONE, so a view left INVISIBLE stays hidden.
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
	 * Called after every handler result and in onDestroy; it sets mThread to null so the next
	 * LoadData always builds a new thread.
	 */
	private void CommonMethod() {
		dismissProgressDialog();
		if (null != mThread) {
			mThread.interrupt();
			mThread = null;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		CommonMethod();
	}
	
	private void exitLoad() {
		// Both ids are read here, before emptySeesion clears them, which is why clearing waits for
		// the reply.
		String memberId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId");
		String userId = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
		String url = Config.getInstance().getURL_logout(memberId, userId);
		LoadData(url, EXITLOAD);
	}
	
	protected void userLogout() {
		// user should be logout
		emptySeesion();
		startActivity(new Intent(DriverCenterActivity.this,LoginActivity.class));
		// Closing this screen keeps back navigation from returning to it after logout.
		finish();
	}
}
