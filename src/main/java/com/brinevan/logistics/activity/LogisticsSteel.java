/*
 * Sets up state shared across the app. onCreate initializes the PrefsUtils singleton that
 * activities reach through getInstance, arms the one-time update prompt and passes the app's
 * version name to Config. loadData fetches version data on a GetDataThread, and the handler hands
 * it to processData, which records in PrefsUtils whether a different version is available for
 * LoginActivity.showVersion to offer. The class also holds the current location and address set by
 * other code.
 */
package com.brinevan.logistics.activity;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brinevan.logistics.data.VersionData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.logistics.util.UpdateManager;

public class LogisticsSteel extends Application {

	public static final boolean GLOBAL_DEBUG = true;
	public static final boolean DEBUG = GLOBAL_DEBUG;

	private GetDataThread mThread;
	private VersionData mData = new VersionData();
	/**
	 * A failure or any other message code, including the offline message from loadData, marks no
	 * update as available.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:

				mData = (VersionData) msg.obj;
				processData(mData);

				break;
			case Constants.HAND_GET_DATA_FAIL:
				PrefsUtils.getInstance().setValue(Constants.PREFERENCES_ISUPDATED, false);
				break;
			default:
				PrefsUtils.getInstance().setValue(Constants.PREFERENCES_ISUPDATED, false);
				break;
			}
		}

	};

	private void processData(VersionData mData) {
		if (mData == null) {
			PrefsUtils.getInstance().setValue(Constants.PREFERENCES_ISUPDATED, false);
		} else {
			String updateVersion = mData.getCurVer();
			String updateVerUrl = mData.getCurVerUrl();
			String deviceVer = "";
			try {
				PackageInfo packageInfo = getPackageManager()
						.getPackageInfo(this.getPackageName(), 0);
				deviceVer = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(updateVersion)
					|| TextUtils.isEmpty(updateVerUrl)
					|| TextUtils.isEmpty(deviceVer)) {
				return;
			}
			// Any difference counts, not only a newer server version: installed "1.2" against
			// server "1.3" or "1.1" both set ISUPDATED and store the version and URL. Empty values
			// return earlier and leave the previous flag unchanged.
			if (!deviceVer.equals(updateVersion)) {
				PrefsUtils.getInstance().setValue(Constants.PREFERENCES_ISUPDATED, true);
				PrefsUtils.getInstance().setValue(Constants.PREFERENCES_UPDATE_VERSION,
						mData.getCurVer());
				PrefsUtils.getInstance().setValue(Constants.PREFERENCES_UPDATE_VERSION_URL,
						mData.getCurVerUrl());
			} else {
				PrefsUtils.getInstance().setValue(Constants.PREFERENCES_ISUPDATED, false);
			}
		}
	}

	@Override
	public void onCreate() {
		// This must come first, because PrefsUtils.getInstance is used right after it and by the
		// activities.
		PrefsUtils.initializeInstance(getApplicationContext());

		PrefsUtils.getInstance()
				.setValue(Constants.PREFERENCES_SHOWUPDATED, true);

		// 初始化配置文件
		String version = UpdateManager.getVersionName(this);
		Config.setVersion(version);
	}

	public void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			// A still-running earlier request is interrupted before the new one starts.
			if ((mThread != null) && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(this, mHandler, url,
					mData);
			mThread.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	public String getSessionId() {
		return null;
	}

	// 当前定位的经纬度
	private double latitude = 31.339376;
	/**
	 * Latitude and longitude start at fixed defaults and are returned unchanged until setLatitude
	 * and setLongitude are called.
	 */
	private double longitude = 121.489812;
	private String add = "";

	// dzwl 定位经纬度
	public double dzwl_latitude;
	public double dzwl_longitude;
	public boolean dzwl_used = false;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

}
