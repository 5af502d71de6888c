/*
 * Web screen opened from the splash to show a promotion page before the main screen. When position
 * is 0 it exposes PublicJsInterface to the page as "AppJsObject". Its gotoMain method routes by
 * the stored user type and closes this screen. Scan results delivered to onActivityResult become a
 * JavaScript array of escaped single-quoted strings, which is passed to a page callback through
 * loadUrl. Back must be pressed twice within two seconds to exit.
 */
package com.brinevan.logistics.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevan.logistics.activity.DriverActivity;
import com.brinevan.logistics.activity.LoginActivity;
import com.brinevan.logistics.activity.MainActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

public class AdActivity extends AbsWebActivity {

	/**
	 * Used to post the JavaScript callback for a scan result onto the thread that created the
	 * activity.
	 */
	private Handler mHandler = new Handler();// 主线程Handler


	private String mScanResult = ""; // JS回调的JSON格式数据
	/**
	 * Never assigned in this class, so the callback actually called is always callBackCamera.
	 */
	private String mCallBack = ""; // JS回调方法名称

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void addJavascriptInterface() {
		WebView webView = getmWebView();
		int position = getmPosition();
		switch (position) {
		case 0:
		 webView.addJavascriptInterface(new PublicJsInterface(),
		 "AppJsObject");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with at least one scanned value calls into the page; an empty
		// or missing list leaves mScanResult as "" and nothing is sent.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			mScanResult = getScanResult(bundle);
			if (!("").equals(mScanResult)) {
			final	WebView webView = getmWebView();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// For example, results a and b give
						// "javascript:callBackCamera(['a','b'])".
						webView.loadUrl("javascript:"
								+ (("").equals(mCallBack) ? "callBackCamera"
										: mCallBack) + "(" + mScanResult + ")");
					}
				});
			}
		}
	}

	/**
	 * 获取扫描的二维码或者条形码的JSON串
	 */
	private String getScanResult(Bundle bundle) {
		String scanResult = "";
		ArrayList<String> resultAll = bundle
				.getStringArrayList("result");
		// A null or empty list returns "", which onActivityResult treats as no result.
		if (null != resultAll && resultAll.size() > 0) {
			scanResult = "[";
			for (int i = 0; i < resultAll.size(); i++) {
				if (i != 0) {
					scanResult += ",";
				}
				scanResult += "'" + escapeJs(String.valueOf(resultAll.get(i))) + "'";
			}
			scanResult += "]";
		}
		return scanResult;
	}

	// 转义扫描内容，使其只能作为JS单引号字符串使用
	private static String escapeJs(String value) {
		// Backslashes are replaced first so the backslashes added by later replacements are not
		// doubled. For example, it's becomes it\'s. Raw line and paragraph separators are escaped
		// because they would end a JS string literal.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	
	public final class PublicJsInterface {
		@JavascriptInterface
		public void webZx() {
			
		}	
		@JavascriptInterface
		public void gotoMain(String flag) {
			// The user type saved by WelcomeActivity picks the target: "0" opens MainActivity and
			// passes this screen's fromUi on, "9" opens DriverActivity, and anything else opens
			// LoginActivity. The flag argument is not used.
			String type = prefsUtils.getValueFromKey(Constants.USER_TYPE);
			if ("0".equals(type)) {
				Intent mainIntent = new Intent(AdActivity.this,
						MainActivity.class);
				String fromUi = getIntent().getStringExtra("fromUi");
				mainIntent.putExtra("fromUi", fromUi); 
				startActivity(mainIntent);
			} else if ("9".equals(type)) {
				Intent mainIntent = new Intent(AdActivity.this,
						DriverActivity.class);
				startActivity(mainIntent);
			} else {
				Intent mainIntent = new Intent(AdActivity.this,
						LoginActivity.class);
				startActivity(mainIntent);
			}
			AdActivity.this.finish();
		}	
	}

	/**
	 * Time of the last Back press that showed the toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long EXIT_START_TIME = 0;

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// For example, a press at 10000 ms shows the toast, and a second press at 11500 ms
			// exits because only 1500 ms passed; a press at 12500 ms would show the toast again.
			if (System.currentTimeMillis() - EXIT_START_TIME > 2000L) {
				EXIT_START_TIME = System.currentTimeMillis();
				Tools.showToast(this,
						getResources().getString(R.string.double_back_exit_toast));
			} else {
				exit();
			}
			isConsumed = true;
			break;
		default:
			// Keys other than Back get the superclass handling.
			isConsumed = super.onKeyUp(keyCode, event);
			break;
		}
		return isConsumed;
	}

}
