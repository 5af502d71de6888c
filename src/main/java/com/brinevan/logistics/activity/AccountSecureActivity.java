/*
 * Lets the user change the login password. onClick checks the three fields with verify, builds the
 * request URL from the old and new password, shows a progress dialog, and starts a GetDataThread
 * that fills changePwdData and reports back through mHandler2. Every reply first passes through
 * CommonMethod, which closes the dialog and clears the thread reference. On success the remembered
 * password is replaced, if the user chose to save it, and the screen closes.
 */
package com.brinevan.logistics.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.data.GetChangePasswordData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

public class AccountSecureActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout fanhui;
	private EditText et_oldpaw, et_newpaw, et_newpaw2;
	private Button UpdateAcknowledge;
	private TextView titlename;
	private String url;
	private ProgressDialog mDialog;

	private GetDataThread mThread;

	private GetChangePasswordData changePwdData = new GetChangePasswordData();
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommonMethod();
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				// The reply object is the filled result. A flag of "1" means the server accepted
				// the change; any other value shows the returned error text.
				changePwdData = (GetChangePasswordData) msg.obj;
				if ("1".equals(changePwdData.getFlag())) {
					// Both stored copies are overwritten only when the user opted to save the
					// password, so automatic login keeps working with the new one. The new value
					// is read from the field when the reply arrives, not when the request was
					// sent.
					if (PrefsUtils.getInstance().getBoolVFromKey(Constants.USER_SAVEPASSWORD)) {
						// 记住的密码改为新密码,自动登录使用
						String newPassword = et_newpaw.getText().toString();
						PrefsUtils.getInstance().setValue(Constants.USER_PASSWORD, newPassword);
						PrefsUtils.getInstance().setValue(Constants.USER_MYPASSWORD, newPassword);
					}
					Tools.showToast(AccountSecureActivity.this, "密码修改成功.");
					finish();
				} else {
					Tools.showToast(AccountSecureActivity.this, "密码修改失败,"
							+ changePwdData.getErrorstr());
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:

				if (msg.obj != null) {
					Tools.showToast(AccountSecureActivity.this, msg.obj
							.toString());
				}
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(AccountSecureActivity.this, msg.obj
							.toString());
				}
				break;
			}
		};
	};

	/**
	 * Runs before every reply is handled, so the dialog closes and the thread reference is cleared
	 * whatever the outcome.
	 */
	private void CommonMethod() {
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	protected void loadgetchangePasswordData(String url) {
		if (Tools.isNetworkConnected(this)) {
			// A still-running earlier request is interrupted before a new thread replaces it in
			// mThread.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(this, mHandler2, url, changePwdData);
			mThread.start();
		} else {
			// Without a network no thread starts. The not-connected text is passed to the handler
			// as msg.obj so it can be shown as a toast.
			mHandler2.sendMessage(mHandler2.obtainMessage(Constants.MSG_NET_NOT_CONNECTED, Constants.NET_NOT_CONNECTED));
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_psd);
		initView();
		setonClice();
	}

	private void initView() {
		titlename = (TextView) findViewById(R.id.tv_title_content);
		titlename.setText("账户安全");
		fanhui = (RelativeLayout) findViewById(R.id.rlayout_back);
		et_oldpaw = (EditText) findViewById(R.id.old_psd);
		et_newpaw = (EditText) findViewById(R.id.new_psd);
		et_newpaw2 = (EditText) findViewById(R.id.indent_startaddress);
		UpdateAcknowledge = (Button) findViewById(R.id.Update_Acknowledge);

		// The dialog is created once here and kept hidden until a request starts.
		mDialog = Tools.createProgressDialog(this);
		dismissProgressDialog();

	}

	public void setonClice() {
		UpdateAcknowledge.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	/**
	 * Returns null when all checks pass; otherwise it returns the first failing message and moves
	 * focus to the field to fix. The checks run in this order: old password present, new password
	 * present, both new entries equal, then a length of 6 to 20. Example: old "abc" with new and
	 * repeat both "12345" passes the first three checks and fails the length check, since 5 is
	 * below 6.
	 */
	private String verify(String oldpaw, String newpaw, String newpaw2) {
		String msg = null;
		if ("".equals(oldpaw)) {
			String tips = "请输入原密码.";
			et_oldpaw.requestFocus();
			return tips;
		} else if ("".equals(newpaw)) {
			String tips = "请输入新密码.";
			et_newpaw.requestFocus();
			return tips;
		} else if (!newpaw.equals(newpaw2)) {
			String tips = "两次输入的新密码不同,请修改.";
			et_newpaw.requestFocus();
			return tips;
		} else if (newpaw.length() < 6 || newpaw.length() > 20) {
			String tips = "新密码长度为6位到20位.";
			et_newpaw.requestFocus();
			return tips;
		}
		return msg;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		case R.id.Update_Acknowledge:
			String msg = verify(et_oldpaw.getText().toString(), et_newpaw
					.getText().toString(), et_newpaw2.getText().toString());
			if (msg != null) {
				Tools.showToast(this, msg);
			} else {

				url = Config.getInstance().getURL_updPassword(
						et_oldpaw.getText().toString(),
						et_newpaw.getText().toString()); // 获取修改密码信息
				// The dialog is shown before the thread starts; mHandler2 dismisses it when any
				// reply arrives.
				showProgressDialog();
				loadgetchangePasswordData(url);
			}

			break;

		default:
			break;
		}
	}

	public void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialog if the screen is destroyed while a request is pending.
		dismissProgressDialog();
	}

}
