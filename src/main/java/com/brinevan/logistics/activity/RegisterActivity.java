/*
 * Registers an account from a phone number, a password and an SMS verification code. onClick
 * routes the code button to loadData and the register button to registerBiz. Each of these starts
 * a GetDataThread whose result comes back through its own Handler on the main thread. A successful
 * code send starts a 60-second countdown on the code button, and a successful registration shows a
 * dialog that closes the page.
 */
package com.brinevan.logistics.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout layout_return;// 返回键
	private TextView tv;// 标题内容
	private EditText et_account,et_pwd,et_code;
	/**
	 * These hold the last values read from the input boxes; loadData builds its URL from account,
	 * so the code button reads it first.
	 */
	private String account,pwd,code;
	private ImageView iv_call;// 服务热线图标
	private ImageView iv_return;// 返回图标
	
	/**
	 * Each thread is kept so that a click while isRunning() is true does not start a second
	 * request of the same kind.
	 */
	private GetDataThread mCodeThread,mRegisterThread;
	/**
	 * These are passed to each GetDataThread as result holders, and the handlers replace them with
	 * the BaseData in msg.obj on success.
	 */
	private BaseData mCodeData = new BaseData(),mRegisterData = new BaseData();
	
	private static final int REGISTERWHAT = 1;
	private static final int CODESTERWHAT = 2;
	
	private ProgressDialog createProgressDialog;
	
	/**
	 * The countdown state is shared by the timer thread and the UI thread: isTiming blocks a
	 * second countdown, and time falls from 60 once per second.
	 */
	private boolean isTiming = false;
	private final Timer timer = new Timer();
	private TimerTask timerTask;
	private int time = 60;
	private Button bt_code,zc;

	private TextView web;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		setListener();
	}


	/** 视图控件初始化 */
	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_title_left);
		layout_return = (RelativeLayout)findViewById(R.id.rlayout_back);
		tv=(TextView)findViewById(R.id.tv_title_content);
		tv.setText(getResources().getString(R.string.user_button_register));
		iv_call = (ImageView)findViewById(R.id.tv_title_right);
		iv_call.setBackgroundResource(R.drawable.service);
		iv_call.setVisibility(View.VISIBLE);
		et_account = (EditText)findViewById(R.id.et_user);
		et_pwd = (EditText)findViewById(R.id.et_pwd);
		et_code = (EditText)findViewById(R.id.et_yz);
		zc=(Button)findViewById(R.id.zc);
		bt_code = (Button)findViewById(R.id.hqyzm);
	}


	
	private void setListener() {
		iv_call.setOnClickListener(this);
		layout_return.setOnClickListener(this);
		zc.setOnClickListener(this);
		bt_code.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zc:
			registerBiz();
			break;
		case R.id.hqyzm:
			account = et_account.getText().toString();
			//判断是否是手机号码
			if(account.trim().length() == 0){
				Toast.makeText(RegisterActivity.this, " 请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(!Tools.checkIsPhoneNumber(account))
				{
					Toast.makeText(RegisterActivity.this, " 请输入合法的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			loadData();
			break;
		case R.id.rlayout_back:
			RegisterActivity.this.finish();
			break;
		case R.id.tv_title_right:
			// ACTION_DIAL opens the dialer with the service number filled in; the user still
			// places the call.
			Intent intent=new Intent(Intent.ACTION_DIAL, 
					Uri.parse("tel:"+getResources().getString(R.string.service_tel)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注册业务
	 */
	private void registerBiz() {
		// The checks run in the order phone, password, code, and the first failure shows a dialog
		// and stops, so one problem is reported per click.
		account = et_account.getText().toString();
		pwd = et_pwd.getText().toString();
		code = et_code.getText().toString();
		if (!Tools.checkIsPhoneNumber(account)) {
			Tools.commonDialogOneBtn(this, "", "请输入合法的手机号", "确定");
			return;
		}
		if (!Tools.checkIsPassword(pwd)) {
			Tools.commonDialogOneBtn(this, "", "请输入6-20位数字或字母组成的密码","确定");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Tools.commonDialogOneBtn(this, "", "请输入验证码","确定");
			return;
		}
		if (Tools.isNetworkConnected(this)) {// 判断网络是否链接
			if (mRegisterThread == null || !mRegisterThread.isRunning()) {
				// 若调用接口的线程存在，且此线程处于活动状态，为了防止多次调用接口，只有此线程不存在，或者不活动的时，才再开线程
				if (mRegisterThread != null) {
					// A thread instance cannot be started twice, so the old one is dropped and a
					// fresh one is built for every request.
					mRegisterThread.interrupt();
					mRegisterThread = null;
				}
				mRegisterThread = new GetDataThread(this, mRegisterHandler,Config.getInstance().getURL_Register(account, pwd, code), mRegisterData, REGISTERWHAT);
				mRegisterThread.start();
				// The dialog is created only after the thread starts; whichever handler next
				// receives a message dismisses it.
				createProgressDialog = Tools.createProgressDialog(this);// 创建等待进度动画

			}
		} else {
			// Without a network the handler still gets a message, so the toast and the dialog
			// cleanup follow the same path as a failed request.
			mRegisterHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	
	private void loadData() {
		if (Tools.isNetworkConnected(this)) {
			if (mCodeThread == null || !mCodeThread.isRunning()) {
				// Unlike registerBiz, the old thread is interrupted only when isAlive() is true;
				// otherwise the reference is simply overwritten.
				if (mCodeThread != null && mCodeThread.isAlive()) {
					mCodeThread.interrupt();
					mCodeThread = null;
				}
				mCodeThread = new GetDataThread(this, mCodeHandler,Config.getInstance().getURL_CheckCode(account), mCodeData,CODESTERWHAT);
				mCodeThread.start();

			}
		} else {
			mCodeHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	
	/**
	 * This handler is created with the activity on the main thread, so it may touch views. A
	 * success whose result is not "true" shows nothing.
	 */
	private Handler mRegisterHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				mRegisterData = ((BaseData) msg.obj);
				if ("true".equals(mRegisterData.getResult())) {
					showDialogOneBtn(RegisterActivity.this, "", "注册成功" , "确定");					
				} 
				break;
			case Constants.MSG_EXCEPTION:
			case Constants.HAND_GET_DATA_FAIL:
				Tools.showToast(RegisterActivity.this, msg.obj.toString());
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(RegisterActivity.this, "网络未连接");
				break;
			default:
				Tools.showToast(RegisterActivity.this, "注册失败");
				break;
			}
			if (createProgressDialog != null) {
				createProgressDialog.dismiss();
			}
		}
	};

	private Handler mCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				// A second success while the countdown runs only triggers the toast in startTimer.
				mCodeData = ((BaseData) msg.obj);
				if ("true".equals(mCodeData.getResult())) {
					Tools.showToast(RegisterActivity.this, "验证码已发送,请注意查收");
					startTimer();
				} 
				break;
			case Constants.MSG_EXCEPTION:
			case Constants.HAND_GET_DATA_FAIL:
				Tools.showToast(RegisterActivity.this, msg.obj.toString());
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(RegisterActivity.this, "网络未连接");
				break;
			default:
				Tools.showToast(RegisterActivity.this, msg.obj.toString());
				break;
			}
			// This dismisses the dialog from registerBiz, because the code request never creates
			// one.
			if (createProgressDialog != null) {
				createProgressDialog.dismiss();
			}
		}
	};
	
	
	/** 单按钮对话框，点击后关闭页面 */
	public static void showDialogOneBtn(final BaseActivity context,String title,String content,String buttonName){
		if(content != null){
			TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(context);
			alert.setTitle(title);
			alert.setMessage(content);
			alert.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					context.finish();
				}
			});
			alert.create().show();
		}
	}
	
	private void startTimer(){
		if(isTiming){
			Tools.showToast(RegisterActivity.this, "短时间内不能重复获取");
		}else{
			isTiming = true;
			// With zero delay and a one-second period, the button shows (59) at once and (0) about
			// 59 seconds later. At that point the task cancels itself, shows 重新获取 and resets time
			// to 60.
			timerTask = new TimerTask() {
				@Override
				public void run() {
					time --;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bt_code.setText("("+time+") 秒");
							if(time <= 0){
								timerTask.cancel();
								bt_code.setText("重新获取");
								isTiming = false;
								time = 60;
							}
						}
					});
				}
			};
			timer.schedule(timerTask, 0, 1000);
		}
	}
}
