package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.data.GetUserInfoData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

/**
 * 
 * 个人信息:getUserInfo 显示,updateUserInfo 保存,保存后通知"我的"页面刷新
 * 
 */
@SuppressLint("HandlerLeak")
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final int LOADDATA = 1;
	private static final int UPDATE = 2;

	private TextView accountTV;
	private EditText nameET;
	private EditText phoneET;
	private EditText cardET;
	private ProgressDialog mDialog;

	private String memberId;
	private String userId;
	private GetUserInfoData mData = new GetUserInfoData();
	private GetDataThread mThread;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				if (msg.arg1 == LOADDATA) {
					mData = (GetUserInfoData) msg.obj;
					accountTV.setText(mData.getUsername());
					nameET.setText(mData.getName());
					phoneET.setText(mData.getMobile());
					cardET.setText(mData.getCard());
				} else if ("true".equals(((BaseData) msg.obj).getResult())) {
					Tools.showToast(UserInfoActivity.this, "修改成功");
					sendBroadcast(new Intent(Constants.BROADCAST_REFRESH));
					finish();
				} else {
					Tools.showToast(UserInfoActivity.this, "修改失败");
				}
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(UserInfoActivity.this, Constants.NET_NOT_CONNECTED);
				break;
			default:
				if (msg.obj != null) {
					Tools.showToast(UserInfoActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		memberId = PrefsUtils.getInstance().getValueFromKey(Constants.USER_MEMBER_ID);
		userId = PrefsUtils.getInstance().getValueFromKey(Constants.USER_ID);
		initView();
		loadData(Config.getInstance().getURL_getUserInfo(memberId, userId), mData, LOADDATA);
	}

	private void initView() {
		TextView titleTV = (TextView) findViewById(R.id.tv_title_content);
		titleTV.setText("个人信息");
		RelativeLayout back = (RelativeLayout) findViewById(R.id.rlayout_back);
		back.setOnClickListener(this);
		accountTV = (TextView) findViewById(R.id.account);
		nameET = (EditText) findViewById(R.id.user_info_name);
		phoneET = (EditText) findViewById(R.id.user_info_phone);
		cardET = (EditText) findViewById(R.id.user_Id);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	private void loadData(String url, BaseData data, int requestCode) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				return;
			}
			mDialog = Tools.createProgressDialog(this);
			mThread = new GetDataThread(this, mHandler, url, data, requestCode);
			mThread.start();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * 检查并保存:姓名不能为空,手机号和身份证号要合法;账号不可修改
	 */
	private void save() {
		String name = nameET.getText().toString().trim();
		String phone = phoneET.getText().toString().trim();
		String card = cardET.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Tools.showToast(this, "请输入姓名");
			return;
		}
		if (!Tools.checkIsPhoneNumber(phone)) {
			Tools.showToast(this, "请输入正确的手机号");
			return;
		}
		if (!Tools.checkIsUserId(card)) {
			Tools.showToast(this, "请输入正确的身份证号");
			return;
		}
		String password = PrefsUtils.getInstance().getValueFromKey(Constants.USER_PASSWORD);
		String url = Config.getInstance().getURL_updateUserInfo(memberId, userId,
				Tools.EncodetoGBK(mData.getUsername()), Tools.EncodetoGBK(password), phone,
				Tools.EncodetoGBK(name), card, Tools.EncodetoGBK(mData.getMemberName()));
		loadData(url, new BaseData(), UPDATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		case R.id.tv_submit:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mThread != null && mThread.isRunning()) {
			mThread.interrupt();
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
