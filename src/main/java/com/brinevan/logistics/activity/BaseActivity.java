package com.brinevan.logistics.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 
 * 所有界面的基类
 * 
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 退出程序:回到桌面并关闭当前界面
	 */
	public void exit() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
		finish();
	}

}
