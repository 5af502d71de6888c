/*
 * Reads the installed version name and, for updates, downloads a package to the external cache and
 * opens the system installer on it. The download address and the version in the file name both
 * come from PrefsUtils, so update depends on those values already being stored there. checkUpdate
 * hands the version request to the application object.
 */
package com.brinevan.logistics.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brinevan.logistics.activity.LogisticsSteel;

/**
 * 
 * 版本检查与更新,在后台线程中调用
 * 
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives an empty version instead of an exception.
			return "";
		}
	}

	/**
	 * 检查新版本,结果写入配置文件(isUpdated、updateVersion、updateVersionUrl)
	 */
	public void checkUpdate() {
		((LogisticsSteel) mContext.getApplicationContext()).loadData(Config
				.getInstance().getURL_versionss());
	}

	/**
	 * 下载新版本安装包并打开安装界面
	 */
	public void update() {
		String url = PrefsUtils.getInstance().getValueFromKey(
				Constants.PREFERENCES_UPDATE_VERSION_URL);
		File apk = new File(mContext.getExternalCacheDir(), "logistics-"
				+ PrefsUtils.getInstance().getValueFromKey(
						Constants.PREFERENCES_UPDATE_VERSION) + ".apk");
		// The download blocks the calling thread, so update must not be called on the main thread.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns before the installer intent is built, so a partly written file
			// is never offered for installation.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
