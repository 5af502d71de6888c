package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 上传车辆状态照片(到厂、装车、途中、等待卸货):从相册选择或拍照,提交后车辆进入该状态
 * 
 */
@SuppressLint("HandlerLeak")
public class LoadActivity extends BaseActivity implements View.OnClickListener {

	private static final int PICK_PHOTO = 1;
	private static final int TAKE_PHOTO = 2;

	private ImageView mPhotoIV;
	private ProgressDialog mDialog;
	private GetDataThread mThread;
	private BaseData mData = new BaseData();

	private String loadingBillId;
	private String carstate;
	private String isAdditional;
	private String carId;
	private String orderId;
	// 选好的照片(JPEG)
	private byte[] mPhoto;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				mData = (BaseData) msg.obj;
				if ("true".equals(mData.getResult())) {
					Tools.showToast(LoadActivity.this, "上传成功");
					// 司机运单列表刷新车辆状态
					sendBroadcast(new Intent(Constants.BROADCAST_REFRESH_CAR_ORDER));
					setResult(RESULT_OK);
					finish();
				} else {
					Tools.showToast(LoadActivity.this, "上传失败");
				}
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(LoadActivity.this, Constants.NET_NOT_CONNECTED);
				break;
			default:
				Tools.showToast(LoadActivity.this, msg.obj != null ? msg.obj.toString() : "上传失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truck_loading);
		loadingBillId = getIntent().getStringExtra("loadingBillId");
		carstate = getIntent().getStringExtra("carstate");
		isAdditional = getIntent().getStringExtra("isAdditional");
		carId = getIntent().getStringExtra("carId");
		orderId = getIntent().getStringExtra("orderId");
		initView();
	}

	private void initView() {
		TextView titleTV = (TextView) findViewById(R.id.tv_title_content);
		titleTV.setText(getIntent().getCharSequenceExtra("title"));
		RelativeLayout back = (RelativeLayout) findViewById(R.id.rlayout_back);
		mPhotoIV = (ImageView) findViewById(R.id.upload_photo_img);
		back.setOnClickListener(this);
		findViewById(R.id.upload_layout).setOnClickListener(this);
		findViewById(R.id.paizhao).setOnClickListener(this);
		findViewById(R.id.upload_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		case R.id.upload_layout: // 从相册选择
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.paizhao: // 拍照
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.upload_img: // 上传
			upload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (data.getData() != null) {
			// 相册返回图片的Uri
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (data.getExtras() != null) {
			// 相机返回缩略图
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		if (bitmap == null) {
			Tools.showToast(this, "读取照片失败");
			return;
		}
		mPhotoIV.setImageBitmap(bitmap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		mPhoto = out.toByteArray();
	}

	/**
	 * 照片作为POST内容提交到submitLoad
	 */
	private void upload() {
		if (mPhoto == null) {
			Tools.showToast(this, "请先选择照片");
			return;
		}
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				return;
			}
			mDialog = Tools.createProgressDialog(this);
			String type = PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE);
			String url = Config.getInstance().getURL_getSubmitLoad(loadingBillId, isAdditional,
					carstate, carId, orderId, type);
			mThread = new GetDataThread(this, mHandler, url, mData);
			mThread.setPostBody(mPhoto);
			mThread.start();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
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
