/*
 * Shows the user's transport orders in a paged pull-to-refresh list split into three status tabs,
 * plan, in transit and finished. Every load goes through LoadData, which starts a GetDataThread
 * reporting back to mHandler, and the handler updates the count badge, the no-data panel and the
 * adapter. Refresh, the refresh broadcast, tab clicks and becoming visible all restart at page
 * "1", while load-more derives the next page from the last response in mData. State shared across
 * these paths is mThread (at most one request at a time), mPage, mTag and mData.
 */
package com.brinevan.logistics.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.logistics.activity.ActivityActivity;
import com.brinevan.logistics.activity.CarDetailActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.activity.WaybillDetailHasEntruckActivity;
import com.brinevan.logistics.adapter.MyTranOrderAdapter;
import com.brinevan.logistics.data.MyTranOrderData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.XListView;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 我的运单fragment
 *
 */
public class MyTranOrderFragment extends WithTitleFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * mView is the no-data panel; mImgTu and mTVFont are its image and text, filled when a
	 * response has no orders.
	 */
	private View mView;
	private TextView vehicleCount;// 运单数量
	private ImageView mImgTu;
	private TextView mTVFont;

	/**
	 * Holds the latest response; GetDataThread is handed it and onLoadMore reads page and pagenum
	 * from it, so paging follows the last successful load.
	 */
	private MyTranOrderData mData = new MyTranOrderData();

	/**
	 * The list the adapter shows; a page-1 response replaces it with the response's own list and
	 * later pages append to it.
	 */
	private ArrayList<MyTranOrderData.TranOrders> mTranOrders = new ArrayList<MyTranOrderData.TranOrders>();
	private XListView mList;// listview
	private MyTranOrderAdapter mAdapter; // adapter

	/**
	 * A running thread here makes LoadData and the tab buttons ignore new requests.
	 */
	private GetDataThread mThread;
	private ProgressBar mProgressBar;
	// 分页展示的时候，当前页码从1开始，每页展示数量
	private String mPage = "1";
	/**
	 * Kept as strings because they go straight into the URL builder; each page asks for ten
	 * orders.
	 */
	private String mSize = "10";

	// 计划， 在途，完成
	private TextView mPlan, mTransport, mFinish;
	private LinearLayout mFatherTransport;
	private static final String TAG = "MyTranOrderFragment";
	private static final boolean DEBUG = true;

	private ImageView iv_backB;
	String url = "";
	/**
	 * Selects the tab whose orders are requested: "4" plan, "5" in transit, "9" finished, as set
	 * by the header clicks; it also picks which detail screen an item opens. Starts on plan.
	 */
	public String mTag = "4";

	@Override
	protected void startToFetchData(View rootView, Bundle savedInstanceState) {

	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_waybill, null);
		// 返回图标
		iv_backB = (ImageView) v.findViewById(R.id.iv_title_left);
		iv_backB.setBackgroundResource(R.drawable.service);

		vehicleCount = (TextView) v.findViewById(R.id.whitepagergrid_point_tv);

		// 抽奖
		Button tv_activity = (Button) v.findViewById(R.id.tv_title_right);
		tv_activity.setText("抽奖");
		tv_activity.setVisibility(View.VISIBLE);
		tv_activity.setOnClickListener(this);
		mView = v.findViewById(R.id.nodata_view);
		mImgTu = (ImageView) v.findViewById(R.id.img_view);
		mTVFont = (TextView) v.findViewById(R.id.tv_view);
		mList = (XListView) v.findViewById(R.id.list);

		mPlan = (TextView) v.findViewById(R.id.tv_header_left);
		mTransport = (TextView) v.findViewById(R.id.tv_header_middle);
		mFatherTransport = (LinearLayout) v.findViewById(R.id.mid_item_line);
		mFinish = (TextView) v.findViewById(R.id.tv_header_right);
		mPlan.setOnClickListener(this);
		mFatherTransport.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		// The adapter is built over mTranOrders, and later list changes reach it only through
		// resetData.
		mAdapter = new MyTranOrderAdapter(getActivity().getLayoutInflater(), mTranOrders);
		mList.setAdapter(mAdapter);
		mProgressBar = (ProgressBar) v.findViewById(R.id.jindutiao);
		// 隐藏
		dismissProgressDialog();
		mList.setXListViewListener(this);
		mList.setOnItemClickListener(this);
		if (mList != null) {
			mList.hideFoot();
		}

		// The first load, page 1 of the current tab; the third URL argument is "0" in every
		// request of this class.
		url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "0", mTag);
		LoadData(url);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.BROADCAST_REFRESH_MYTRANORDER);
		// Registered here and unregistered in onDestroyView; these two must stay paired.
		getActivity().registerReceiver(mBroadcast, intentFilter);
		return v;
	}

	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A refresh broadcast restarts at page 1 and empties the list before loading.
			if (action.equals(Constants.BROADCAST_REFRESH_MYTRANORDER)) {
				mPage = "1";
				if (mTranOrders != null) {
					mTranOrders.clear();
				}
				String url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "0", mTag);
				LoadData(url);
			}
		}
	};

	/**
	 * 调用运单接口获取数据
	 */
	private void LoadData(String url) {
		// Without a network no thread starts and the handler shows the not-connected toast. If a
		// request is still running the call does nothing, so this URL is dropped. A thread that
		// reports not running but is still alive is interrupted before being replaced.
		if (Tools.isNetworkConnected(getActivity())) {

			if (mThread == null || !mThread.isRunning()) {
				if (mThread != null && mThread.isAlive()) {
					mThread.interrupt();
					mThread = null;
				}
				mThread = new GetDataThread(getActivity(), mHandler, url,
						mData);
				mThread.start();
				// 显示等待进度条
				showProgressDialog();
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void setTitle(TextView title) {
		title.setText("我的运单");
	}

	@Override
	protected void backOnclick() {
		// 呼叫客服
		Tools.makeCall(getActivity(),getActivity().getResources().getString(R.string.service_tel));

	}

	@Override
	protected boolean backIsShow() {
		return true;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each result first goes through CommonMethod, so the progress bar hides, the thread
			// reference clears and the refresh and load-more indicators stop whatever the outcome.
			switch (msg.what) {
				case Constants.MSG_EXCEPTION:
				case Constants.MSG_NET_NOT_CONNECTED:
					CommonMethod();
					Tools.showToast(getActivity(), getResources().getString(R.string.net_not_connected));
					break;
				// 1001 carries MyTranOrderData in obj, 1002 carries an error string, 4 means no
				// network and 2 a request that broke off (shown the same).
				case Constants.HAND_GET_DATA_SUCCESS:
					CommonMethod();
					try {
						if (msg.obj != null) {
							mData = (MyTranOrderData) msg.obj;
							ArrayList<MyTranOrderData.TranOrders> tranOrders = mData.getTranOrders();
							// The null test comes first so trim is never called on null; a count
							// of null, "0" or blank hides the badge.
							if (mData.getVehicleCount() == null || "0".equals(mData.getVehicleCount()) || "".equals(mData.getVehicleCount().trim())) {
								vehicleCount.setText("");
								vehicleCount.setVisibility(View.GONE);
							} else {
								vehicleCount.setText(mData.getVehicleCount());
								vehicleCount.setVisibility(View.VISIBLE);
							}
							// A response with no orders, on any page, shows the no-data panel and
							// gives the adapter null.
							if (tranOrders == null || tranOrders.size() == 0) {
								mView.setVisibility(View.VISIBLE);
								mImgTu.setBackgroundResource(R.drawable.yundan);
								mTVFont.setText(getResources().getString(R.string.no_yundan_page));

								mAdapter.resetData(null);
							} else {
								mView.setVisibility(View.GONE);
								mData = (MyTranOrderData) msg.obj;

								// On page "1" the response's list replaces mTranOrders outright,
								// which also drops rows of an earlier tab; other pages append, so
								// ten rows shown plus a page "2" of ten leaves twenty.
								if ("1".equals(mPage)) {
									mTranOrders = mData.getTranOrders();
								} else{
									mTranOrders.addAll(mData.getTranOrders());
								}
								mAdapter.resetData(mTranOrders);
								break;
							}
						}
					} catch (Exception e) {
						Log.v(TAG, e.toString());
					}
					break;
				case Constants.HAND_GET_DATA_FAIL:
					CommonMethod();
					// For a failure, obj is the text shown in the toast.
					String error = (String) msg.obj;
					Tools.showToast(getActivity(), error);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onRefresh() {
		if (Tools.isNetworkConnected(getActivity())) {
			// A request still running is stopped, so only this reload of the current tab answers.
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
			mPage = "1";
			if (mTranOrders != null) {
				mTranOrders.clear();
				// The rows are cleared and the adapter redrawn before the request, so old rows
				// vanish at once.
				mAdapter.resetData(mTranOrders);
			}
			String url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "0", mTag);
			LoadData(url);
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onLoadMore() {
		if (Tools.isNetworkConnected(getActivity())) {
			if (!TextUtils.isEmpty(mData.getPagenum())) {
				// Paging stops once the last page that loaded reaches the server's page count. With
				// pagenum "3" and page "3", the last-page toast shows; with page "2", page "3" is
				// requested. An empty pagenum makes this a no-op.
				if (Integer.parseInt(mData.getPage()) >= Integer.parseInt(mData
						.getPagenum())) {
					Tools.showToast(getActivity(), "已到最后一页");
					onLoad();
					if (mList != null) {
						mList.hideFoot();
					}
				} else {
					// A page whose request was dropped or failed is asked for again next time.
					mPage = Integer.parseInt(mData.getPage()) + 1 + "";
					String url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "0", mTag);
					LoadData(url);
					if (mList != null) {
						mList.hideFoot();
					}
				}
			}
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		ArrayList<MyTranOrderData.TranOrders> data = mAdapter.getData();
		// List positions are one ahead of the data, so position 1 opens data index 0; position 0
		// or an empty list opens nothing.
		if (position - 1 < 0 || data.size() == 0) {
			return;
		}
		// The plan tab opens WaybillDetailHasEntruckActivity with the order's status; the other
		// tabs open CarDetailActivity with car name, car id and car status. Both pass the loading
		// bill, order and waybill ids.
		if ("4".equals(mTag)) {
			Intent intent=new Intent(getActivity(),WaybillDetailHasEntruckActivity.class);
			intent.putExtra("loadingBillId", data.get(position - 1)
					.getLoadingBillId());
			intent.putExtra("tranOrderId", data.get(position - 1)
					.getId());
			intent.putExtra("status",data.get(position-1).getStatus());
			intent.putExtra("wayBillId",data.get(position-1).getWayBillId());
			startActivity(intent);
		} else {
			dismissProgressDialog();
			Intent intent=new Intent(getActivity(),CarDetailActivity.class);
			intent.putExtra("loadingBillId", data.get(position - 1)
					.getLoadingBillId());
			intent.putExtra("tranOrderId", data.get(position - 1)
					.getId());
			intent.putExtra("carName", data.get(position - 1).getCars());
			intent.putExtra("carId", data.get(position - 1).getCarids());
			intent.putExtra("carStatus",data.get(position-1).getCarStatus());
			intent.putExtra("wayBillId",data.get(position-1).getWayBillId());
			startActivity(intent);
		}

	}

	/**
	 * 停止刷新，关闭进度条，停止线程
	 */
	private void CommonMethod() {
		dismissProgressDialog();
		// Clearing the reference lets the next LoadData start a fresh thread at once.
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		onLoad();
	}

	// 停止更新
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
		// The pull header shows when the list last finished loading, formatted as "yyyy-MM-dd
		// HH:mm".
		mList.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINESE).format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_header_left:// 计划
				// A tab switch is taken only when no request is running and the tab differs from
				// the current one; otherwise the click is ignored and the highlight stays.
				if ((mThread == null || mThread
						.isRunning() == false)
						&& !"4".equals(mTag)) {
					mTag = "4";
					mPlan.setBackgroundResource(R.drawable.blue_left);
					mFatherTransport
							.setBackgroundResource(R.drawable.white_middle_right_line);
					mFinish.setBackgroundResource(R.drawable.white_right);

					mPlan.setTextColor(getResources().getColor(
							R.color.bg_white));
					mTransport.setTextColor(getResources().getColor(
							R.color.font_body));
					mFinish.setTextColor(getResources().getColor(
							R.color.font_body));
					// getData requests page 1 without clearing mTranOrders; the page-1 response
					// then replaces the list.
					getData();
				}

				break;

			case R.id.mid_item_line:// 在途
				if ((mThread == null || mThread
						.isRunning() == false)
						&& !"5".equals(mTag)) {
					mTag = "5";
					mPlan.setBackgroundResource(R.drawable.white_left);
					mFatherTransport
							.setBackgroundResource(R.drawable.blue_middle);
					mFinish.setBackgroundResource(R.drawable.white_right);
					mPlan.setTextColor(getResources().getColor(
							R.color.font_body));
					mTransport.setTextColor(getResources().getColor(
							R.color.bg_white));
					mFinish.setTextColor(getResources().getColor(
							R.color.font_body));
					getData();
				}
				break;
			case R.id.tv_header_right:// 完成
				if ((mThread == null || mThread
						.isRunning() == false)
						&& !"9".equals(mTag)) {
					mTag = "9";
					mPlan.setBackgroundResource(R.drawable.white_left);
					mFatherTransport
							.setBackgroundResource(R.drawable.white_middle_left_line);
					mFinish.setBackgroundResource(R.drawable.blue_right);
					mPlan.setTextColor(getResources().getColor(
							R.color.font_body));
					mTransport.setTextColor(getResources().getColor(
							R.color.font_body));
					mFinish.setTextColor(getResources().getColor(
							R.color.bg_white));
					getData();
				}
				break;
			case R.id.tv_title_right:
				// The title's right button opens the lottery screen.
				Intent i=new Intent(getActivity(),ActivityActivity.class);
				startActivity(i);
				break;
			default:
				break;
		}
	}

	private void getData() {
		mPage = "1";
		String url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "0", mTag);
		LoadData(url);
	}

	private void showProgressDialog() {
		// Checking visibility first means calling show or dismiss twice changes nothing.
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
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mBroadcast);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint can arrive before initView has bound the views; initView then loads page 1
		// itself. Only the plan tab's highlight is restored here.
		if (isVisibleToUser && mAdapter != null) {
			if ("4".equals(mTag) && mPlan != null && mTransport != null && mFinish != null) {
				mPlan.setBackgroundResource(R.drawable.blue_left);
				mFatherTransport
						.setBackgroundResource(R.drawable.white_middle_right_line);
				mFinish.setBackgroundResource(R.drawable.white_right);

				mPlan.setTextColor(getResources().getColor(
						R.color.bg_white));
				mTransport.setTextColor(getResources().getColor(
						R.color.font_body));
				mFinish.setTextColor(getResources().getColor(
						R.color.font_body));
			}
			// Becoming visible always empties the list and reloads page 1 of the current tab.
			if (mTranOrders != null) {
				mTranOrders.clear();
				mAdapter.resetData(mTranOrders);
			}
			mPage = "1";
			url = Config.getInstance().getURL_MyTranOrder(mPage, mSize, "0", mTag);
			LoadData(url);
		}
	}
}
