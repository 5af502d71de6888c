/*
 * Keeps one private-mode SharedPreferences file behind a static instance. initializeInstance must
 * run before getInstance, which otherwise returns null, and calling it again replaces the
 * instance.
 */
package com.brinevan.logistics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 配置文件读写(单例),在LogisticsSteel中初始化
 * 
 */
public class PrefsUtils {

	private static final String PREFS_NAME = "com.brinevan.logistics";

	private static PrefsUtils sInstance;
	private SharedPreferences mPrefs;

	private PrefsUtils(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void initializeInstance(Context context) {
		sInstance = new PrefsUtils(context);
	}

	public static synchronized PrefsUtils getInstance() {
		return sInstance;
	}

	/**
	 * 没有该值时返回""
	 */
	public String getValueFromKey(String key) {
		return mPrefs.getString(key, "");
	}

	public boolean getBoolVFromKey(String key) {
		return mPrefs.getBoolean(key, false);
	}

	public void setValue(String key, String value) {
		// commit() writes synchronously before it returns, so a read right afterwards sees the new
		// value.
		mPrefs.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

}
