package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 上传发票:填写发票代码,选择发票照片,提交后返回开票明细
 * 
 */
@SuppressLint("HandlerLeak")
public class InvoiceActivity extends BaseActivity implements View.OnClickListener {

	private static final int PICK_PHOTO = 1;
	// 已开票的状态
	private static final String INVOICED = "30";

	private EditText codeET;
	private SmartImageView mPhotoIV;
	private ProgressDialog mDialog;
	private GetDataThread mThread;
	private BaseData mData = new BaseData();

	private String settleId;
	// 选好的发票照片(JPEG)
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
					Tools.showToast(InvoiceActivity.this, "上传成功");
					Intent intent = new Intent();
					intent.putExtra("queryType", INVOICED);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Tools.showToast(InvoiceActivity.this, "上传失败");
				}
				break;
			case Constants.MSG_NET_NOT_CONNECTED:
				Tools.showToast(InvoiceActivity.this, Constants.NET_NOT_CONNECTED);
				break;
			default:
				Tools.showToast(InvoiceActivity.this, msg.obj != null ? msg.obj.toString() : "上传失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		settleId = getIntent().getStringExtra("settleId");
		initView();
	}

	private void initView() {
		TextView titleTV = (TextView) findViewById(R.id.tv_title_content);
		titleTV.setText("上传发票");
		RelativeLayout back = (RelativeLayout) findViewById(R.id.rlayout_back);
		back.setOnClickListener(this);
		codeET = (EditText) findViewById(R.id.invoice_num);
		mPhotoIV = (SmartImageView) findViewById(R.id.Img_view);
		findViewById(R.id.selset_img_layout).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		// 已上传过的发票显示原来的代码和照片
		String invoiceCode = getIntent().getStringExtra("invoiceCode");
		if (!TextUtils.isEmpty(invoiceCode)) {
			codeET.setText(invoiceCode);
		}
		String imagePath = getIntent().getStringExtra("imagePath");
		if (!TextUtils.isEmpty(imagePath)) {
			mPhotoIV.setImageUrl(Config.PIC_DOMAIN + imagePath);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		case R.id.selset_img_layout: // 选择发票照片
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.tv_submit:
			upload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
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
	 * 发票照片作为POST内容提交到uploadInvoice
	 */
	private void upload() {
		String code = codeET.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Tools.showToast(this, "请输入发票代码");
			return;
		}
		if (mPhoto == null) {
			Tools.showToast(this, "请选择发票照片");
			return;
		}
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				return;
			}
			mDialog = Tools.createProgressDialog(this);
			String url = Config.getInstance().getURL_uploadInvoice(settleId,
					Tools.EncodetoGBK(code),
					PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE));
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
