/*
 * Static helpers the screens share: toasts and dialogs, a network check, GBK URL encoding, input
 * checks by regular expression, and a dial intent.
 */
package com.brinevan.logistics.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinevan.logistics.activity.R;

/**
 * 
 * 公共方法
 * 
 */
public class Tools {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 按GBK进行URL编码
	 */
	public static String EncodetoGBK(String s) {
		try {
			// A null input is encoded as an empty string; if GBK is unavailable, the raw input
			// comes back unencoded, null included.
			return URLEncoder.encode(s == null ? "" : s, "GBK");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 创建并显示进度条
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		// show() runs ProgressDialog's own onCreate, which installs its standard layout, so the
		// custom content view must be set after show() to take effect.
		dialog.show();
		dialog.setContentView(R.layout.progress_dialog_content);
		return dialog;
	}

	/**
	 * 只有一个按钮的提示框
	 */
	public static void commonDialogOneBtn(Context context, String title,
			String content, String button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton(button, null).show();
	}

	/**
	 * 6-20位数字或字母
	 */
	public static boolean checkIsPassword(String password) {
		return password != null && password.matches("[0-9A-Za-z]{6,20}");
	}

	/**
	 * 11位手机号码
	 */
	public static boolean checkIsPhoneNumber(String phone) {
		// matches() needs the whole string to match. For example, "13800000001" passes (1, then 3,
		// then nine digits), while "12800000001" fails on its second digit.
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}

	/**
	 * 15位或18位身份证号(18位的最后一位可以为X)
	 */
	public static boolean checkIsUserId(String id) {
		return id != null && id.matches("[0-9]{15}|[0-9]{17}[0-9Xx]");
	}

	/**
	 * 金额:数字,最多两位小数
	 */
	public static boolean isMoney(String money) {
		// For example, "12", "12.5" and "12.50" pass, while "12.", ".5" and "-1" fail.
		return money != null && money.matches("[0-9]+(\\.[0-9]{1,2})?");
	}

	/**
	 * 拨打电话
	 */
	public static void makeCall(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			showToast(context, "没有电话号码");
			return;
		}
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call;
		// NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getCurrentVersion(Context context) {
		return UpdateManager.getVersionName(context);
	}

}
