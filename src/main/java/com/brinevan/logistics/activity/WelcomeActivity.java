/*
 * Shows a splash screen, sets up JPush notifications, then waits 800 ms on a background thread
 * before choosing where to go. If the stored flag is false it opens GuideActivity. Otherwise it
 * tries automatic login with the saved username and password through a GetDataThread, which
 * reports back to mHandler. On success, processData caches the user's fields in PrefsUtils and
 * toActivityWithType picks the next screen by user type. A failed request, no network or any other
 * message sends the user to LoginActivity.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.brinevan.logistics.activity.web.AdActivity;
import com.brinevan.logistics.data.LoginResponseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

/**
 * 欢迎界面
 * 判断是否开启应用程序指导界面
 * 以及缓存用户使用信息判断是否自动登录或者需要手动登录
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Read in onCreate from PREFERENCES_WELCOME_FALST; true selects the auto-login path, false
	 * sends the user to GuideActivity.
	 */
	private boolean mIsfrist = false;
	/**
	 * Only one login request is kept; loadData interrupts a still-running one before starting a
	 * new one.
	 */
	private GetDataThread mThread;
	/**
	 * Set in loadData and again from the success message; toActivityWithType reads tgPage from it,
	 * so it must hold the response before routing.
	 */
	private LoginResponseData mData;

	/**
	 * Created while the activity is built, so it handles GetDataThread results and the no-network
	 * message on that thread rather than on the timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a success message goes on to processData; fail, no network and any unknown what
			// all fall back to login and close the splash.
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:// 获取数据成功
				mData = (LoginResponseData) msg.obj;
				processData(mData);
				break;
			case Constants.HAND_GET_DATA_FAIL:// 获取数据异常
				needLogin();
				finish();
				break;
			case Constants.MSG_NET_NOT_CONNECTED:// 网络不通
				needLogin();
				finish();
				break;
			default:
				needLogin();
				finish();
				break;
			}
		}

	};
	private void processData(LoginResponseData data) {
		if(data==null){
			needLogin();
		}else{
			// The login flag and user fields are written before routing, so the next screen, and
			// AdActivity.gotoMain, can read USER_TYPE and the rest from preferences.
			PrefsUtils.getInstance().setValue(Constants.USER_IS_LOGIN, true);
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.userId", data.getUserId());
			PrefsUtils.getInstance().setValue("com.brinevan.logistics.memberId", data.getMemberId());
			PrefsUtils.getInstance().setValue(Constants.NAME, data.getName());
			PrefsUtils.getInstance().setValue(Constants.USER_MEMBER_NAME, data.getMemberName());
			PrefsUtils.getInstance().setValue(Constants.USER_TYPE, data.getType());
			PrefsUtils.getInstance().setValue(Constants.USER_SUBMITFREC, data.getSubmitFrec());
			PrefsUtils.getInstance().setValue(Constants.PREFERENCES_PUSH_ISPUSH, data.getIsPush());
			toActivityWithType(data.getType());
		}
	}
	/**
	 * Type "0" opens MainActivity, "9" opens DriverActivity, and anything else, null included,
	 * goes to login. A non-empty tgPage replaces either target with AdActivity, passing tgPage as
	 * "flag". For example, type "9" with tgPage "p" opens AdActivity with flag "p" and no fromUi
	 * extra.
	 */
	private void toActivityWithType(String type) {
		if ("0".equals(type)) {
			String tg= mData.getTgPage();
	         // Only an exact empty string counts as no promotion page, because "".equals(null) is
	         // false; a null tgPage takes the AdActivity branch.
	         if("".equals(tg)){
	     		Intent mainIntent = new Intent(WelcomeActivity.this,
						MainActivity.class);
	     		 // "welcome" tells the opened screen it came from the splash; AdActivity passes
	     		 // this value on to MainActivity in gotoMain.
	     		 mainIntent.putExtra("fromUi", "welcome"); 
	     		startActivity(mainIntent);;
	         }else{
	        	 Intent mainIntent = new Intent(WelcomeActivity.this,
							AdActivity.class);
	        	 mainIntent.putExtra("fromUi", "welcome"); 
	        	 mainIntent.putExtra("flag", tg); 
	        	 startActivity(mainIntent);
	         }

		}
		else if ("9".equals(type)) {
			String tg= mData.getTgPage();
	         if("".equals(tg)){
	     		Intent mainIntent = new Intent(WelcomeActivity.this,
						DriverActivity.class);
	     		startActivity(mainIntent);
	         }else{
	        	 Intent mainIntent = new Intent(WelcomeActivity.this,
							AdActivity.class);
	        	 mainIntent.putExtra("flag", tg); 
	        	 startActivity(mainIntent);
	         }
			
		} else {
			needLogin();
		}
		// Runs after every branch, so the splash is removed from the back stack whichever screen
		// was opened.
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_welcome);  
		initJpush();
		mIsfrist = PrefsUtils.getInstance().getBoolVFromKey(Constants.PREFERENCES_WELCOME_FALST);
		// 读取上次登录信息，如果成功实现自动登录，如果失败显示登录界面
		Thread timer = new Thread() {
			public void run() {
				try {
					sleep(800);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (mIsfrist) {
						String username = PrefsUtils.getInstance()
								.getValueFromKey(Constants.USER_NAME);
						String password = PrefsUtils.getInstance()
								.getValueFromKey(Constants.USER_PASSWORD);
						// Auto-login needs both stored credentials; if either is null or empty,
						// the user goes straight to the login screen.
						if (TextUtils.isEmpty(username)
								|| TextUtils.isEmpty(password)) {
							needLogin();
							finish();
						} else {
							// The device ID is sent as the machine code together with the
							// credentials in the login URL built by Config.
							TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							String machineCode = telephonyManager.getDeviceId();
							String url = Config.getInstance().getURL_login(username, password, machineCode);
							loadData(url);
						}
					} else{
						   Intent mainIntent = new Intent(WelcomeActivity.this, GuideActivity.class); 
						   WelcomeActivity.this.startActivity(mainIntent);
						   WelcomeActivity.this.finish();
					}
					interrupt();
				}
			}
		};
		timer.start();
	}

	/**
	 * 跳转至登陆界面
	 **/
	private void needLogin() {
		// Clears the logged-in flag before opening the login screen; each caller decides whether
		// to finish afterwards.
		PrefsUtils.getInstance().setValue(Constants.USER_IS_LOGIN, false);
		Intent loginIntent = new Intent(WelcomeActivity.this,
				LoginActivity.class);
		startActivity(loginIntent);
	}
	/**
	 * 发起自动登录请求
	 */
	private void loadData(String url) {
		// With no network, the no-network message goes through mHandler and reaches the same login
		// fallback as a failed request.
		if (Tools.isNetworkConnected(this)) {
			if (null != mThread && mThread.isRunning()
					) {
				mThread.interrupt();
			}
				// A fresh response object is made for every request and handed to the new thread.
				mData= new LoginResponseData();
				mThread= new GetDataThread(this, mHandler, url, mData);
				mThread.start();
				
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Reports every key release as unhandled without calling the superclass.
		return false;
	}
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
	/**
	 * 极光推送注册
	 */
	private void initJpush(){
		 // Initialises JPush with the application context before the notification builder is
		 // registered.
		 JPushInterface.init(getApplicationContext());
		 
		// JPush 提供两种通知栏展示样式，开发者可以根据应用的特点选择。一种为默认的样式，另一种为自定义样式
		//1. 基础属性的定制 
	    BasicPushNotificationBuilder b = new BasicPushNotificationBuilder(this);
	    b.notificationDefaults = Notification.DEFAULT_VIBRATE; // 设置为震动
		b.statusBarDrawable = R.drawable.icon; 
	    // Notifications built with id 1 vibrate and use the app icon; the id must match the
	    // builder id used when sending.
	    JPushInterface.setPushNotificationBuilder(1, b); //该值必须与发送时候所设置的 builder id 一致。
	}

}
