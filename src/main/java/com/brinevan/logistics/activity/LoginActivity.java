/*
 * Login screen: it checks the account and password fields, sends a login request on a
 * GetDataThread and handles the reply in the main-thread handler. On success, saveUserSession
 * writes the reply to PrefsUtils, and toActivityWithType then opens the main, driver or web screen
 * based on the returned type and tgPage. On the next launch, initView refills the form from the
 * saved account name and, when remembering was chosen, the password. onCreate also starts an
 * update check on a background thread, and the back key exits only after two presses within two
 * seconds.
 */
package com.brinevan.logistics.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.activity.web.AdActivity;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.data.LoginResponseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.brinevan.logistics.util.UpdateManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_login;
    private Button bt_register;
    private ImageView iv_call; // 客服电话
    private ImageView im;
    private EditText et_account;
    private EditText et_pwd;
    private CheckBox cb_remember;

    private PrefsUtils prefsUtils;
    private ProgressDialog createProgressDialog; // 进度条

    /**
     * Read from the launching intent in onCreate before initView runs, because initView shows the
     * title bar back button only when this is true.
     */
    private boolean isFromMain; // 是否从主页面跳转而来,用于判断是否显示返回按钮

    /**
     * These hold the values captured by the last loginBiz call, and saveUserSession reads them
     * rather than the text boxes.
     */
    private String userName;
    private String password;
    private TextView tv;
    /**
     * The current login request; loginBiz starts a new one only when none is running.
     */
    private GetDataThread mGetDataThread;
    private BaseData mData;

    /**
     * Receives GetDataThread results on the main thread; after any message, the progress dialog is
     * dismissed at the end.
     */
    private Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);

	    switch (msg.what) {
	    case Constants.HAND_GET_DATA_SUCCESS:
		LoginResponseData loginResponseData = (LoginResponseData) msg.obj;
		// A reply whose result is not the string "true" does nothing beyond closing the dialog.
		if (loginResponseData != null && loginResponseData.getResult().equals("true")) {
		    saveUserSession(loginResponseData);
		    // The session is saved before routing so the next screen can read it from PrefsUtils.
		    toActivityWithType(loginResponseData.getType(), loginResponseData.getTgPage());
		    finish();
		}
		break;
	    case Constants.MSG_NET_NOT_CONNECTED:

		Tools.showToast(LoginActivity.this, "连接服务器失败,请检查网络!");
		break;
	    // Any other message code shows the error text: text containing 100001 becomes a
	    // user-not-found message, 100002 becomes a wrong-name-or-password message, and anything
	    // else is shown as it is.
	    default:
		if (msg.obj != null) {
		    String err = msg.obj.toString();
		    if (err.indexOf("100001") >= 0) {
			err = "用户不存在!";
		    }
		    if (err.indexOf("100002") >= 0) {
			err = "用户名或密码错误!";
		    }
		    Tools.showToast(LoginActivity.this, "错误:" + err);
		}
		break;

	    }

	    if (createProgressDialog != null) {
		createProgressDialog.dismiss();
	    }

	}

    };

    /**
     * 服务器返回的类型 需求：后台根据type 和tgpage跳转 0 业务中心->不跳，tgpage为空;>0跳到新的URL 9 使用工具->不跳
     * ，tgpage为空;>0跳到新的URL else 未登录
     * 
     * @param type
     * @param tg
     * 
     */
    private void toActivityWithType(String type, String tg) {
	// Example: type "0" with tg "" opens MainActivity marked fromUi=login, while type "0" with a
	// non-empty tg opens AdActivity with flag=tg.
	if ("0".equals(type)) { // 业务中心跳转
	    if ("".equals(tg)) {// 进入主页面
		Intent mainIntent = new Intent(this, MainActivity.class);
		mainIntent.putExtra("fromUi", "login");
		startActivity(mainIntent);
	    } else {// 进入对应网页
		Intent adIntent = new Intent(this, AdActivity.class);
		adIntent.putExtra("fromUi", "login");
		adIntent.putExtra("flag", tg);
		startActivity(adIntent);
	    }
	} else if ("9".equals(type)) { // 司机手机使用系统
	    if ("".equals(tg)) {// 进入手机使用工具
		Intent mainIntent = new Intent(this, DriverActivity.class);
		startActivity(mainIntent);
	    } else {// 进入对应网页
		Intent adIntent = new Intent(this, AdActivity.class);
		adIntent.putExtra("flag", tg);
		startActivity(adIntent);
	    }
	} else {// 其它未登录
	    // Any other type clears the login flag and opens a new LoginActivity.
	    needLogin();
	}
	// Reached on every branch, so this screen closes after routing.
	finish();
    }

    /**
     * 重新登录
     */
    private void needLogin() {
	PrefsUtils.getInstance().setValue(Constants.USER_IS_LOGIN, false);
	Intent loginIntent = new Intent(this, LoginActivity.class);
	startActivity(loginIntent);
    }

    // 保存用户信息到本地
    private void saveUserSession(LoginResponseData loginResponseData) {
	String userId = loginResponseData.getUserId();
	String memberId = loginResponseData.getMemberId();
	// String.valueOf turns a null name into the text "null".
	String name = String.valueOf(loginResponseData.getName());
	String memberName = loginResponseData.getMemberName();
	String type = loginResponseData.getType();
	String submitFrec = loginResponseData.getSubmitFrec();
	String isPush = loginResponseData.getIsPush();

	prefsUtils.setValue(Constants.USER_IS_LOGIN, true);
	// userId and memberId are stored under literal keys rather than Constants entries, so readers
	// must use the same strings.
	prefsUtils.setValue("com.brinevan.logistics.userId", userId);
	prefsUtils.setValue("com.brinevan.logistics.memberId", memberId);
	prefsUtils.setValue(Constants.NAME, name);
	prefsUtils.setValue(Constants.USER_MEMBER_NAME, memberName);
	prefsUtils.setValue(Constants.USER_TYPE, type);
	prefsUtils.setValue(Constants.USER_SUBMITFREC, submitFrec);
	prefsUtils.setValue(Constants.USER_NAME, userName);
	prefsUtils.setValue(Constants.PREFERENCES_PUSH_ISPUSH, isPush);

	if (cb_remember.isChecked()) { // 是否记住选项
	    // The password is stored under two keys; initView reads only USER_MYPASSWORD, and only
	    // when USER_SAVEPASSWORD is true.
	    prefsUtils.setValue(Constants.USER_PASSWORD, password); // 记录密码
	    prefsUtils.setValue(Constants.USER_MYPASSWORD, password);
	    // 选中是通过checkBox变量保存值的
	    prefsUtils.setValue(Constants.USER_SAVEPASSWORD, true);
	} else {
	    // Passwords stored by earlier remembered logins stay in place; only this flag stops
	    // initView from showing them.
	    prefsUtils.setValue(Constants.USER_SAVEPASSWORD, false);
	}
    }

    @Override
    public void onClick(View view) {

	switch (view.getId()) {
	case R.id.iv_title_left: // 返回按钮
	    finish();
	    break;
	// iv_call uses this id, so tapping the phone icon opens the dialer with the service_tel
	// number.
	case R.id.tv_title_right: // 拨打客服电话
	    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
		    + getResources().getString(R.string.service_tel)));
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	    break;
	case R.id.bt_login: // 登录
	    loginBiz();
	    break;
	case R.id.zhuce: // 去注册页面
	    startActivity(new Intent(this, RegisterProtocolActivity.class));
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_mainlogin);

	// 获取意图携带的值
	Intent intent = getIntent();
	if (intent != null) {
	    isFromMain = intent.getBooleanExtra(Constants.MAIN_ACTIVITY_EXTRA, false);
	}

	initView(); // 初始化View
	setListener(); // 设置监听器

	//检查更新
	
	checkUpdate up = new checkUpdate();
	Thread upThread = new Thread(up);
	upThread.start();

    }

    private class checkUpdate implements Runnable {
	public void run() {
	    UpdateManager up = new UpdateManager(LoginActivity.this);
	    up.checkUpdate();
	}
    }

    private void showVersion() {
	// The prompt shows at most once per application start: LogisticsSteel.onCreate sets
	// SHOWUPDATED true, and this clears it before checking ISUPDATED, which
	// LogisticsSteel.processData sets.
	if (PrefsUtils.getInstance().getBoolVFromKey(Constants.PREFERENCES_SHOWUPDATED)) {
	    PrefsUtils.getInstance().setValue(Constants.PREFERENCES_SHOWUPDATED, false);
	    if (PrefsUtils.getInstance().getBoolVFromKey(Constants.PREFERENCES_ISUPDATED)) {
		final String updateVer = PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_UPDATE_VERSION);
		final String updateVerUrl = PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_UPDATE_VERSION_URL);
		String deviceVer = null;

		try {
		    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    deviceVer = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		    return;
		}
		// A missing server version, URL or installed version name skips the prompt silently.
		if (TextUtils.isEmpty(updateVer) || TextUtils.isEmpty(updateVerUrl) || TextUtils.isEmpty(deviceVer))
		    return;
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setMessage("当前版本: " + deviceVer + "\n最新版本: " + updateVer);

		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			Uri uri = Uri.parse(updateVerUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			dialog.dismiss();
		    }
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		    }
		});
		builder.create().show();
	    }
	}
    }

    // 初始化View
    private void initView() {
	// 初始化标题栏
	tv = (TextView) findViewById(R.id.tv_title_content);
	tv.setText(getResources().getString(R.string.user_button_login));

	im = (ImageView) findViewById(R.id.iv_title_left);
	im.setBackgroundResource(R.drawable.return_title);
	im.setVisibility(View.GONE);
	if (isFromMain) {
	    im.setVisibility(View.VISIBLE);
	}
	iv_call = (ImageView) findViewById(R.id.tv_title_right);
	iv_call.setBackgroundResource(R.drawable.service);
	iv_call.setVisibility(View.VISIBLE);

	// 初始化控件
	et_account = (EditText) findViewById(R.id.et_account);
	et_pwd = (EditText) findViewById(R.id.et_pwd);
	bt_login = (Button) findViewById(R.id.bt_login);
	bt_register = (Button) findViewById(R.id.zhuce);
	cb_remember = (CheckBox) findViewById(R.id.checkbox);
	prefsUtils = PrefsUtils.getInstance();

	// 显示账号
	et_account.setText(prefsUtils.getValueFromKey(Constants.USER_NAME));
	// 是否保存密码
	if (prefsUtils.getBoolVFromKey(Constants.USER_SAVEPASSWORD)) {
	    et_pwd.setText(prefsUtils.getValueFromKey(Constants.USER_MYPASSWORD));
	    cb_remember.setChecked(true);
	} else {
	    cb_remember.setChecked(false);
	}
    }

    // 设置监听器
    private void setListener() {
	bt_login.setOnClickListener(this);
	bt_register.setOnClickListener(this);
	iv_call.setOnClickListener(this);
	im.setOnClickListener(this);
    }

    // 业务层
    private void loginBiz() {
	userName = et_account.getText().toString();
	password = et_pwd.getText().toString();
	// An empty account shows a dialog; the password must also pass Tools.checkIsPassword, whose
	// message asks for 6-20 digits or letters.
	if (TextUtils.isEmpty(userName)) {
	    Tools.commonDialogOneBtn(this, "", "你输入的为非法账号，请核对！", "确定");
	} else if (!Tools.checkIsPassword(password)) {
	    Tools.commonDialogOneBtn(this, "", "请输入6-20位数字或字母", "确定");
	} else {
	    // 获取设备信息
	    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	    // The device ID is sent as the machine code parameter of the login URL.
	    String machineCode = telephonyManager.getDeviceId();

	    mData = new LoginResponseData();

	    // 请求数据
	    String url = Config.getInstance().getURL_login(userName, password, machineCode);
	    if (Tools.isNetworkConnected(this)) {
		// A tap while a request is still running is ignored, so no second request or dialog
		// starts.
		if ((mGetDataThread == null) || (!mGetDataThread.isRunning())) {

		    // A previous thread that is alive but no longer running is interrupted and dropped
		    // before the new one starts.
		    if ((mGetDataThread != null) && mGetDataThread.isAlive()) {
			mGetDataThread.interrupt();
			mGetDataThread = null;
		    }
		    mGetDataThread = new GetDataThread(this, mHandler, url, mData);
		    mGetDataThread.start();

		    // Created after the thread starts; handleMessage dismisses it when the result arrives.
		    createProgressDialog = Tools.createProgressDialog(this);
		}
	    } else {
		mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
	    }

	}
    }

    /**
     * Every key release sets the result to cancelled before normal key handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

	// 视为取消
	setResult(RESULT_CANCELED);

	return super.onKeyUp(keyCode, event);
    }

    /**
     * 双击退出函数
     */
    long EXIT_START_TIME;

    /**
     * EXIT_START_TIME starts at 0, so the first back press always shows the toast. Example: a
     * press at 10000 ms records that time, and a second press at 11500 ms is 1500 ms later, not
     * above 2000, so exit() runs. A press at 12500 ms would instead reset the timer and toast
     * again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	boolean result = false;
	if (keyCode == KeyEvent.KEYCODE_BACK) {

	    if (System.currentTimeMillis() - EXIT_START_TIME > 2000) {
		EXIT_START_TIME = System.currentTimeMillis();
		Tools.showToast(this, getResources().getString(R.string.double_back_exit_toast));
		// 不执行父类点击事件
	    } else {
		// 退出
		exit();
	    }
	    // Back is consumed in both cases so the default back action never runs; other keys go to
	    // the superclass.
	    result = true;
	} else {
	    result = super.onKeyDown(keyCode, event);
	}
	return result;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if ((mGetDataThread != null) && mGetDataThread.isAlive()) {
	    mGetDataThread.interrupt();
	    mGetDataThread = null;
	}
    }
}
