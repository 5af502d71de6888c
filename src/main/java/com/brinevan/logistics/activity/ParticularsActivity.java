/*
 * Shows one settlement's invoice details: a header of bill number, date, invoicing way, bank data
 * and amounts, plus a list of detail rows. The settlement id, type and a phone number arrive as
 * intent extras; initView builds the detail URL and starts a GetDataThread, and mHandler fills the
 * header through SetPrice and resets the adapter when the data arrives. Tapping the invoice-code
 * field opens InvoiceActivity, and an OK result from it triggers a fresh load. The progress bar
 * stays visible from each request start until CommonMethod runs in the handler.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.adapter.TicketAdapter;
import com.brinevan.logistics.data.GetMyAccDetailInfoData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ParticularsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TicketAdapter tadapter;
	private RelativeLayout rlayout_back;
	private TextView tv_title_content;
	private TextView tv_title_right;
	private ListView list;
	private String settleId;
	private GetDataThread mThread;
	private TextView ticket_text1; // 发票代码
	private TextView bills_text; // 单据号
	private TextView bills_time; // 开单时间
	private TextView ticket_text; // 开票方式
	private TextView account_text; // 开户银行
	private TextView account_number; // 开户账号
	private TextView money; // 结算总额
	private TextView money_tax; // 开票总额
	private TextView invoiceTitle;
	private String type;
	private String jsyPhone;
	private String url;
	private ProgressBar mProgressBar;
	Float num;
	/**
	 * Replaced by the response object on success; it is also the target passed to the thread, and
	 * the invoice-code click reads its code and image path.
	 */
	private GetMyAccDetailInfoData mData = new GetMyAccDetailInfoData();
	private ArrayList<GetMyAccDetailInfoData.Detail> detail = new ArrayList<GetMyAccDetailInfoData.Detail>();
	/**
	 * Invoice status from the latest response; "30" is the value that makes SetPrice show the
	 * invoice code, and it is forwarded to InvoiceActivity.
	 */
	private String queryType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writ_particulars);
		// Extras must be read first, because initView builds the URL from settleId and type and
		// starts loading at once.
		getData();
		initView();
	}

	public void SetPrice() {
		// Amounts are shown with two decimals, so "1234.5" becomes "1234.50"; Double.parseDouble
		// throws on null or non-numeric text.
		DecimalFormat df = new DecimalFormat("#0.00");
		bills_text.setText("单据号：" + mData.getPaymentCode());
		bills_time.setText(mData.getCreateDate());
		ticket_text.setText(mData.getSettleWayName() + " " + mData.getTaxRate()); // 开票方式+费率为发票类型
		account_text.setText(mData.getInvoiceCustBank());
		account_number.setText(mData.getInvoiceCustAccount());
		invoiceTitle.setText(mData.getInvoiceTitle());
		money.setText("金额："
				+ df.format(Double.parseDouble(mData.getSettleAmount())));
		money_tax.setText(df.format(Double.parseDouble(mData.getTaxAmount())));
		if ("30".equals(queryType)) {
			ticket_text1.setText(mData.getInvoiceCode());
		}
	}

	private void getData() {
		settleId = getIntent().getStringExtra("settleId");
		type = getIntent().getStringExtra("type");
		jsyPhone = getIntent().getStringExtra("jsyPhone");
	}

	private void initView() {
		rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
		rlayout_back.setOnClickListener(this);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		ticket_text1 = (TextView) findViewById(R.id.ticket_text1);
		tv_title_content.setText("开票明细");
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		bills_text = (TextView) findViewById(R.id.bills_text); // 单据号
		bills_time = (TextView) findViewById(R.id.bills_time); // 开单时间
		ticket_text = (TextView) findViewById(R.id.ticket_text); // 开票方式
		account_text = (TextView) findViewById(R.id.account_text); // 开户银行
		account_number = (TextView) findViewById(R.id.account_number); // 开户账号
		money = (TextView) findViewById(R.id.money); // 结算总额
		money_tax = (TextView) findViewById(R.id.money_tax); // 开票总额
		invoiceTitle = (TextView) findViewById(R.id.invoiceTitle_text);
		tv_title_right.setText("结算员");
		mProgressBar = (ProgressBar) findViewById(R.id.jindutiao);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		tadapter = new TicketAdapter(this, detail);
		list.setAdapter(tadapter);
		list.setOnItemClickListener(this);
		ticket_text1.setOnClickListener(this);
		url = Config.getInstance().getURL_getMyAccDetailInfo(settleId, type);
		LoadData(url);
	}

	private void LoadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			// A new request starts only when no thread is running; a thread that no longer runs
			// but is still alive is interrupted and dropped before the new one starts.
			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(this, mHandler, url, mData);
				mThread.start();
				showProgressDialog();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// An exception gets the same not-connected toast as being offline, and both stop the
			// progress bar.
			case Constants.MSG_EXCEPTION:
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(ParticularsActivity.this,
						getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				mData = (GetMyAccDetailInfoData) msg.obj;
				detail = mData.getDetail();
				// queryType is taken from the response before SetPrice, which reads it to decide
				// whether to show the invoice code.
				queryType = mData.getInvoiceStatus();
				SetPrice();
				tadapter.resetData(detail, "40");
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				String error = (String) msg.obj;
				Tools.showToast(ParticularsActivity.this, error);
				break;
			default:
				break;
			}
		}
	};

	private void CommonMethod() {
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	private void showProgressDialog() {
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void dismissProgressDialog() {
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void setreturn() {
		Intent intent = new Intent();
		// RESULT_OK with an empty intent tells the caller the screen closed normally but carries
		// no data back.
		setResult(RESULT_OK, intent);// 数值是要返回给上一页面的
		finish();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rlayout_back:
			setreturn(); // 返回方法
			break;
		case R.id.tv_title_right:
			// Dials the number passed in the jsyPhone extra.
			Tools.makeCall(this, jsyPhone);
			break;
		case R.id.ticket_text1:
			Intent intent = new Intent(ParticularsActivity.this,
					InvoiceActivity.class);
			intent.putExtra("queryType", queryType);
			intent.putExtra("settleId", settleId);
			intent.putExtra("invoiceCode", mData.getInvoiceCode());
			intent.putExtra("imagePath", mData.getImagePath());
			// Request code 0 is the one onActivityResult checks before reloading.
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg0 == 0 && arg1 == RESULT_OK && arg2 != null) {
			// The returned queryType is set at once, but the reload that follows replaces it with
			// the invoice status from the new response.
			queryType = arg2.getStringExtra("queryType");
			url = Config.getInstance().getURL_getMyAccDetailInfo(settleId, type);
			LoadData(url);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
