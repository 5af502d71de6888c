/*
 * Shows the user's bills in a pull-to-refresh XListView under three tabs chosen by queryType. Each
 * tab has its own row list, and TicketAdapter is reset with whichever list matches queryType.
 * Every fetch goes through LoadData: a GetDataThread posts its result to mHandler. The handler
 * clears the spinner and thread through CommonMethod, saves the settlement clerk's phone, and then
 * either replaces rows (page 1) or appends them (later pages). The pagenum from the last response
 * limits load-more. Tapping an invoice or receipt row opens ParticularsActivity, and an OK result
 * for request 0 reloads page 1.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.adapter.TicketAdapter;
import com.brinevan.logistics.data.GetMyAccInfoData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.XListView;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyBill2Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private LinearLayout reconciliation;
	private LinearLayout invoice;
	private LinearLayout ticket;
	private TextView reconciliation_text;
	private TextView invoice_text;
	private TextView ticket_text;
	private View reconciliation_bot;
	private View invoice_bot;
	private View ticket_bot;
	// 对账单类型
	private String queryType = "10"; // 10 是对账单 20 是 发票 30 是 收据
	private RelativeLayout rlayout_back;
	private ProgressBar mProgressBar;
	private TicketAdapter tadapter;
	private GetDataThread mThread;
	private XListView list;
	private TextView tv_title_content;
	private TextView tv_title_right;
	/**
	 * Page numbers are kept as strings starting at "1" and parsed to int only for arithmetic in
	 * onLoadMore and the handler. mSize stays "10".
	 */
	private String mPage = "1";
	private String mSize = "10";
	/**
	 * Replaced by each successful response. Until then getPagenum is empty, and onLoadMore's
	 * TextUtils.isEmpty check makes load-more do nothing.
	 */
	private GetMyAccInfoData mData = new GetMyAccInfoData();
	private String url;
	private TextView bgt;
	// 对账单
	private ArrayList<GetMyAccInfoData.Account> accountdata = new ArrayList<GetMyAccInfoData.Account>();
	// 发票
	private ArrayList<GetMyAccInfoData.CanBilling> canBillingdata = new ArrayList<GetMyAccInfoData.CanBilling>();
	// 收据
	private ArrayList<GetMyAccInfoData.HasBilling> hasBillingdata = new ArrayList<GetMyAccInfoData.HasBilling>();

	/**
	 * Empty until the first successful response fills it from getSettleClerkMobile; the title's
	 * right button dials it.
	 */
	private String jsyPhone = "";// 结算员号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill2);
		initView();
	}

	private void initView() {
		list = (XListView) findViewById(R.id.list);
		rlayout_back = (RelativeLayout) findViewById(R.id.rlayout_back);
		reconciliation = (LinearLayout) findViewById(R.id.reconciliation);
		invoice = (LinearLayout) findViewById(R.id.invoice);
		ticket = (LinearLayout) findViewById(R.id.ticket);

		mProgressBar = (ProgressBar) findViewById(R.id.jindutiao);
		reconciliation_text = (TextView) findViewById(R.id.reconciliation_text);
		invoice_text = (TextView) findViewById(R.id.invoice_text);
		ticket_text = (TextView) findViewById(R.id.ticket_text);

		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("我的账单");
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText("结算员");
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(this);

		reconciliation_bot = findViewById(R.id.reconciliation_bot);
		invoice_bot = findViewById(R.id.invoice_bot);
		ticket_bot = findViewById(R.id.ticket_bot);
		bgt = (TextView) findViewById(R.id.bgt);

		reconciliation.setOnClickListener(this);
		invoice.setOnClickListener(this);
		ticket.setOnClickListener(this);
		rlayout_back.setOnClickListener(this);
		tadapter = new TicketAdapter(this, accountdata);
		list.setAdapter(tadapter);
		list.setXListViewListener(this);
		list.setOnItemClickListener(this);
		if (list != null) {
			list.hideFoot();
		}
		// The first load is always tab "10", page 1, using the user type stored in prefs.
		url = Config.getInstance().getURL_getMyAccInfo(mPage, mSize, PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE), queryType);
		LoadData(url);
	}

	/**
	 * Every handler branch calls this first. It hides the spinner, interrupts and drops the
	 * thread, stops the list's refresh and load-more animations, and stamps the refresh time.
	 * Because mThread is null afterwards, onLoadMore's mThread == null check can start the next
	 * page.
	 */
	private void CommonMethod() {
		dismissProgressDialog();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		onLoad();
	}

	/**
	 * Starts a fetch. A fetch still running is interrupted and replaced, so a tab switch or a reload
	 * is never answered with the rows it replaced. When offline, it posts message 4 instead.
	 */
	private void LoadData(String url2) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
				mThread = null;
			}

			mThread = new GetDataThread(this, mHandler, url2, mData);
			mThread.start();

			showProgressDialog();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	/**
	 * Hides the empty hint so it does not stay on screen under the spinner while a fetch runs.
	 */
	private void showProgressDialog() {
		bgt.setVisibility(View.GONE);
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void dismissProgressDialog() {
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The three tab cases differ only in queryType and in which label and underline turn
		// orange. Each one resets to page 1 and refetches. The stored row lists are left as they
		// are until a page-1 response replaces them.
		switch (v.getId()) {
		case R.id.reconciliation:
			// 对账单
			queryType = "10";
			mPage = "1";
			tadapter.resetData(null, queryType);
			reconciliation_text.setTextColor(getResources().getColor(R.color.bg_orange));
			invoice_text.setTextColor(getResources().getColor(R.color.title_color));
			ticket_text.setTextColor(getResources().getColor(R.color.title_color));
			reconciliation_bot.setBackgroundResource(R.color.bg_orange);
			invoice_bot.setBackgroundResource(R.color.bg_grey);
			ticket_bot.setBackgroundResource(R.color.bg_grey);
			url = Config.getInstance().getURL_getMyAccInfo(mPage, mSize, PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE), queryType);
			LoadData(url);
			break;
		case R.id.invoice:
			// 发票
			queryType = "20";
			mPage = "1";
			tadapter.resetData(null, queryType);
			reconciliation_text.setTextColor(getResources().getColor(R.color.title_color));
			invoice_text.setTextColor(getResources().getColor(R.color.bg_orange));
			ticket_text.setTextColor(getResources().getColor(R.color.title_color));
			reconciliation_bot.setBackgroundResource(R.color.bg_grey);
			invoice_bot.setBackgroundResource(R.color.bg_orange);
			ticket_bot.setBackgroundResource(R.color.bg_grey);
			url = Config.getInstance().getURL_getMyAccInfo(mPage, mSize, PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE), queryType);
			LoadData(url);
			break;
		case R.id.ticket:
			// 收据
			queryType = "30";
			mPage = "1";
			tadapter.resetData(null, queryType);
			reconciliation_text.setTextColor(getResources().getColor(R.color.title_color));
			invoice_text.setTextColor(getResources().getColor(R.color.title_color));
			ticket_text.setTextColor(getResources().getColor(R.color.bg_orange));
			reconciliation_bot.setBackgroundResource(R.color.bg_grey);
			invoice_bot.setBackgroundResource(R.color.bg_grey);
			ticket_bot.setBackgroundResource(R.color.bg_orange);
			url = Config.getInstance().getURL_getMyAccInfo(mPage, mSize, PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE), queryType);
			LoadData(url);
			break;
		case R.id.rlayout_back:
			finish();
			break;
		case R.id.tv_title_right:
			// makecall
			Tools.makeCall(this, jsyPhone);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Statement rows (type "10") open nothing. The list position is reduced by 1 for the
		// list's header row, so the first data row at position 1 maps to index 0. Invoices use
		// request code 0; receipts use request code 1 and also pass queryType.
		if (!"10".equals(queryType)) {
			Intent intent = new Intent(this, ParticularsActivity.class);
			if ("20".equals(queryType)) {
				intent.putExtra("settleId", canBillingdata.get(position - 1).getSettleId());
				intent.putExtra("type", "0");
				intent.putExtra("jsyPhone", jsyPhone);
				startActivityForResult(intent, 0);
			}
			if ("30".equals(queryType)) {
				intent.putExtra("settleId", hasBillingdata.get(position - 1).getSettleId());
				intent.putExtra("type", "0");
				intent.putExtra("queryType", queryType);
				intent.putExtra("jsyPhone", jsyPhone);
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (Tools.isNetworkConnected(this)) {

			// A fetch still running is interrupted first. Then the current tab's list is cleared
			// and page 1 reloaded.
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
				onRefresh();
			} else {
				mPage = "1";
				if ("10".equals(queryType) && accountdata != null) {
					accountdata.clear();
					tadapter.resetData(accountdata, queryType);
				}
				if ("20".equals(queryType) && canBillingdata != null) {
					canBillingdata.clear();
					tadapter.resetData(canBillingdata, queryType);
				}
				if ("30".equals(queryType) && hasBillingdata != null) {
					hasBillingdata.clear();
					tadapter.resetData(hasBillingdata, queryType);
				}
				String url = Config.getInstance().getURL_getMyAccInfo(mPage, mSize, PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE), queryType);
				LoadData(url);
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	private void onLoad() {
		// Called both after each fetch and when the last page is reached. The timestamp uses the
		// "yyyy-MM-dd HH:mm" pattern.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(new Date()));
	}

	@Override
	public void onLoadMore() {
		if (Tools.isNetworkConnected(this)) {
			// For example, with pagenum "3": at mPage "3" it shows the last-page toast, and at
			// mPage "2" it advances to "3" and loads. While a fetch is running it does nothing; a
			// page that fails is put back by the handler, so the next pull asks for it again.
			if (!TextUtils.isEmpty(mData.getPagenum())) {
				if (Integer.parseInt(mPage) >= Integer.parseInt(mData.getPagenum())) {
					Tools.showToast(this, "已到最后一页");
					onLoad();
					if (list != null) {
						list.hideFoot();
					}
				} else if (mThread == null) {
					// The page is advanced before the fetch. If that fetch fails, the handler puts
					// it back; for example, "3" returns to "2".
					mPage = "" + (Integer.parseInt(mPage) + 1);
					String url = Config.getInstance().getURL_getMyAccInfo(mPage, mSize, PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE), queryType);
					LoadData(url);
					if (list != null) {
						list.hideFoot();
					}
				}
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A page asked for by load-more that did not arrive is put back.
			if (msg.what != Constants.HAND_GET_DATA_SUCCESS && mThread != null && !"1".equals(mPage)) {
				mPage = "" + (Integer.parseInt(mPage) - 1);
			}
			switch (msg.what) {
			// 1001 carries parsed data and 1002 a message string. 2 is a failed connection, and 4
			// is posted by this class when offline.
			case Constants.HAND_GET_DATA_SUCCESS:
				CommonMethod();
				// This response's pagenum becomes the upper bound for the next onLoadMore.
				mData = (GetMyAccInfoData) msg.obj;
				jsyPhone = mData.getSettleClerkMobile();
				if ("10".equals(queryType)) {
					ArrayList<GetMyAccInfoData.Account> accounttranOrders = mData.getAccount();
					// A null or empty first page goes to the adapter as it is and shows the empty
					// hint bgt. An empty later page leaves the rows already shown.
					if (accounttranOrders == null || accounttranOrders.size() == 0) {
						if ("1".equals(mPage)) {
							tadapter.resetData(accounttranOrders, queryType);
							bgt.setVisibility(View.VISIBLE);
						}
					} else {

						// Page 1 takes the response's own list as the stored list; later pages
						// append to that same list. For example, 10 rows on page 1 and 4 on page 2
						// give 14 rows to the adapter.
						if ("1".equals(mPage)) {
							accountdata = mData.getAccount();
						} else {
							accountdata.addAll(mData.getAccount());
						}
						if (accountdata.size() == 0) {
							bgt.setVisibility(View.VISIBLE);
						} else {
							bgt.setVisibility(View.GONE);
							Log.d("aaa", "拉取数据的 URL：");
						}
						tadapter.resetData(accountdata, queryType);
					}
				}
				if ("20".equals(queryType)) {
					// Invoices follow the same replace-or-append rule as statements, using
					// canBillingdata.
					ArrayList<GetMyAccInfoData.CanBilling> canBillingtranOrders = mData.getCanBilling();
					if (canBillingtranOrders == null || canBillingtranOrders.size() == 0) {
						if ("1".equals(mPage)) {
							tadapter.resetData(canBillingtranOrders, queryType);
							bgt.setVisibility(View.VISIBLE);
						}
					} else {

						if ("1".equals(mPage)) {
							canBillingdata = mData.getCanBilling();
						} else {
							canBillingdata.addAll(mData.getCanBilling());
						}
						if (canBillingdata.size() == 0) {
							bgt.setVisibility(View.VISIBLE);
						} else {
							bgt.setVisibility(View.GONE);
							Log.d("aaa", "拉取数据的 URL：");
						}
						tadapter.resetData(canBillingdata, queryType);

					}
				}
				if ("30".equals(queryType)) {
					// Receipts follow the same rule, using hasBillingdata.
					ArrayList<GetMyAccInfoData.HasBilling> hasBillingtranOrders = mData.getHasBilling();
					if (hasBillingtranOrders == null || hasBillingtranOrders.size() == 0) {
						if ("1".equals(mPage)) {
							tadapter.resetData(hasBillingtranOrders, queryType);
							bgt.setVisibility(View.VISIBLE);
						}
					} else {

						if ("1".equals(mPage)) {
							hasBillingdata = mData.getHasBilling();
						} else {
							hasBillingdata.addAll(mData.getHasBilling());
						}
						if (hasBillingdata.size() == 0) {
							bgt.setVisibility(View.VISIBLE);
						} else {
							bgt.setVisibility(View.GONE);
							Log.d("aaa", "拉取数据的 URL：");
						}
						tadapter.resetData(hasBillingdata, queryType);

					}
				}
				break;
			case Constants.HAND_GET_DATA_FAIL:
				CommonMethod();
				// A failed fetch carries its message as a String in obj, which is shown as a
				// toast.
				String mess = (String) msg.obj;
				Tools.showToast(MyBill2Activity.this, mess);
				break;
			case Constants.MSG_EXCEPTION:
			// An exception and the offline case show the same "not connected" toast.
			case Constants.MSG_NET_NOT_CONNECTED:
				CommonMethod();
				Tools.showToast(MyBill2Activity.this, getResources().getString(R.string.net_not_connected));
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries data reloads anything. Request 0 (invoices) reloads page
		// 1 of the current tab; request 1 (receipts) reaches the default case and reloads nothing.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (data == null)
			return;
		switch (requestCode) {
		case 0:
			mPage = "1";
			url = Config.getInstance().getURL_getMyAccInfo(mPage, mSize, PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE), queryType);
			LoadData(url);

			break;

		default:
			break;
		}

	}

}
