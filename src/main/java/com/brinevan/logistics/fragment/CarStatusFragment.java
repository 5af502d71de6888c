/*
 * Shows one vehicle's progress through seven transport steps inside CarDetailActivity, which
 * supplies the order, bill and car ids plus the car name, driver name and phone number. loadData
 * starts a GetDataThread against the car-status URL, and the thread answers through mHandler,
 * which stores the returned GetCarStatusData in mData and calls updateView. updateView rebuilds
 * the marker, label and row lists, colours the first N steps orange according to the status code,
 * picks a photo or an upload slot for steps three to six, and splits each step's timestamp into
 * date and time. Tapping a photo opens PhotoActivity; tapping an upload slot opens LoadActivity,
 * and any result from it triggers a reload.
 */
package com.brinevan.logistics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.brinevan.logistics.activity.CarDetailActivity;
import com.brinevan.logistics.activity.LoadActivity;
import com.brinevan.logistics.activity.PhotoActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.GetCarStatusData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆状态　CarStatusFragment 车辆详情　的页面之一
 * 
 */
public class CarStatusFragment extends BaseFragment implements View.OnClickListener {
	private static final boolean DEBUG = true;
	private static final String TAG = "CarStatusFragment";

	/**
	 * Request code for LoadActivity; onActivityResult does not check it and reloads on any result.
	 */
	private static final int REQUEST_LOAD = 0;

	/**
	 * Starts as an empty object, is handed to each GetDataThread, and is replaced by the object
	 * carried in a success message.
	 */
	private GetCarStatusData mData = new GetCarStatusData();
	/**
	 * Latest fetch thread; loadData interrupts a running one before starting another, and
	 * onDestroy interrupts it too.
	 */
	private GetDataThread mThread;

	/**
	 * Step rows one to seven, gathered in order into mViews.
	 */
	private View layout1;
	private View layout2;
	private View layout3;
	private View layout4;
	private View layout5;
	private View layout6;
	private View layout7;

	/**
	 * Step markers; setIVColor switches each between the orange and the gray point image.
	 */
	private ImageView pointIV1;
	private ImageView pointIV2;
	private ImageView pointIV3;
	private ImageView pointIV4;
	private ImageView pointIV5;
	private ImageView pointIV6;
	private ImageView pointIV7;

	/**
	 * Connectors between markers; there is no line1, so lineN joins step N-1 to step N and sits at
	 * index N-2 in mImageLineViews.
	 */
	private ImageView line2;
	private ImageView line3;
	private ImageView line4;
	private ImageView line5;
	private ImageView line6;
	private ImageView line7;

	private List<ImageView> mImageViews;
	/**
	 * Created once, then cleared and refilled by initIVList on every update, so it holds the six
	 * connectors in step order.
	 */
	private List<ImageView> mImageLineViews = new ArrayList<ImageView>();
	private List<View> mViews;

	/**
	 * Step labels; their text is also reused as the title sent to LoadActivity.
	 */
	private TextView statusTV1;
	private TextView statusTV2;
	private TextView statusTV3;
	private TextView statusTV4;
	private TextView statusTV5;
	private TextView statusTV6;
	private TextView statusTV7;

	private List<TextView> mTextViews;

	private TextView evaluateTV;
	private ImageView evaluateIV;

	/**
	 * D holds the date part and H the time-of-day part of a step's timestamp, as returned by
	 * splitTime.
	 */
	private TextView timeD1;
	private TextView timeH1;

	private TextView timeD2;
	private TextView timeH2;

	private TextView timeD3;
	private TextView timeH3;

	private TextView timeD4;
	private TextView timeH4;

	private TextView timeD5;
	private TextView timeH5;

	private TextView timeD6;
	private TextView timeH6;

	private TextView timeD7;
	private TextView timeH7;

	/**
	 * Photo views for steps three to six, shown when the matching image path is non-empty.
	 */
	private SmartImageView img3;
	private SmartImageView img4;
	private SmartImageView img5;
	private SmartImageView img6;

	/**
	 * Upload slots for steps three to six, shown in place of the photo when no path exists; a tap
	 * opens LoadActivity.
	 */
	private SmartImageView vimg3;
	private SmartImageView vimg4;
	private SmartImageView vimg5;
	private SmartImageView vimg6;

	private TextView carDetail;
	private TextView carUser;

	/**
	 * Number of steps; bounds the loops in setIVColor and setTVColor and matches the size of each
	 * list.
	 */
	private static final int COUNT = 7;

	/**
	 * Copied from CarDetailActivity when the view is built, then sent both in the status URL and
	 * to LoadActivity.
	 */
	private String tranOrderId;
	private String loadingBillId;
	private String carId;
	private int[] i;
	Integer in;

	/**
	 * 初始化控件
	 * 
	 * @param v
	 */
	private void initView(View v) {

		// Must run before updateView, which reads every one of these fields without null checks.
		layout1 = v.findViewById(R.id.layout_1);
		layout2 = v.findViewById(R.id.layout_2);
		layout3 = v.findViewById(R.id.layout_3);
		layout4 = v.findViewById(R.id.layout_4);
		layout5 = v.findViewById(R.id.layout_5);
		layout6 = v.findViewById(R.id.layout_6);
		layout7 = v.findViewById(R.id.layout_7);

		pointIV1 = (ImageView) v.findViewById(R.id.iv_point_1);
		pointIV2 = (ImageView) v.findViewById(R.id.iv_point_2);
		pointIV3 = (ImageView) v.findViewById(R.id.iv_point_3);
		pointIV4 = (ImageView) v.findViewById(R.id.iv_point_4);
		pointIV5 = (ImageView) v.findViewById(R.id.iv_point_5);
		pointIV6 = (ImageView) v.findViewById(R.id.iv_point_6);
		pointIV7 = (ImageView) v.findViewById(R.id.iv_point_7);

		line2 = (ImageView) v.findViewById(R.id.line_2);
		line3 = (ImageView) v.findViewById(R.id.line_3);
		line4 = (ImageView) v.findViewById(R.id.line_4);
		line5 = (ImageView) v.findViewById(R.id.line_5);
		line6 = (ImageView) v.findViewById(R.id.line_6);
		line7 = (ImageView) v.findViewById(R.id.line_7);

		statusTV1 = (TextView) v.findViewById(R.id.tv_status_1);
		statusTV2 = (TextView) v.findViewById(R.id.tv_status_2);
		statusTV3 = (TextView) v.findViewById(R.id.tv_status_3);
		statusTV4 = (TextView) v.findViewById(R.id.tv_status_4);
		statusTV5 = (TextView) v.findViewById(R.id.tv_status_5);
		statusTV6 = (TextView) v.findViewById(R.id.tv_status_6);
		statusTV7 = (TextView) v.findViewById(R.id.tv_status_7);

		evaluateTV = (TextView) v.findViewById(R.id.tv_evaluate);
		evaluateIV = (ImageView) v.findViewById(R.id.iv_evaluate);

		timeD1 = (TextView) v.findViewById(R.id.tv_time_1_d);
		timeH1 = (TextView) v.findViewById(R.id.tv_time_1_h);

		timeD2 = (TextView) v.findViewById(R.id.tv_time_2_d);
		timeH2 = (TextView) v.findViewById(R.id.tv_time_2_h);

		timeD3 = (TextView) v.findViewById(R.id.tv_time_3_d);
		timeH3 = (TextView) v.findViewById(R.id.tv_time_3_h);

		timeD4 = (TextView) v.findViewById(R.id.tv_time_4_d);
		timeH4 = (TextView) v.findViewById(R.id.tv_time_4_h);

		timeD5 = (TextView) v.findViewById(R.id.tv_time_5_d);
		timeH5 = (TextView) v.findViewById(R.id.tv_time_5_h);

		timeD6 = (TextView) v.findViewById(R.id.tv_time_6_d);
		timeH6 = (TextView) v.findViewById(R.id.tv_time_6_h);

		timeD7 = (TextView) v.findViewById(R.id.tv_time_7_d);
		timeH7 = (TextView) v.findViewById(R.id.tv_time_7_h);

		img3 = (SmartImageView) v.findViewById(R.id.iv_photo_3);
		img4 = (SmartImageView) v.findViewById(R.id.iv_photo_4);
		img5 = (SmartImageView) v.findViewById(R.id.iv_photo_5);
		img6 = (SmartImageView) v.findViewById(R.id.iv_photo_6);
		vimg3 = (SmartImageView) v.findViewById(R.id.v_photo_3);
		vimg4 = (SmartImageView) v.findViewById(R.id.v_photo_4);
		vimg5 = (SmartImageView) v.findViewById(R.id.v_photo_5);
		vimg6 = (SmartImageView) v.findViewById(R.id.v_photo_6);

		// Photos and upload slots all route to onClick, which tells them apart by view id.
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);

		vimg3.setOnClickListener(this);
		vimg4.setOnClickListener(this);
		vimg5.setOnClickListener(this);
		vimg6.setOnClickListener(this);
		carDetail = (TextView) v.findViewById(R.id.tv_car_detail);
		carUser = (TextView) v.findViewById(R.id.tv_car_user);

		// Kept local because only its click matters; the tap dials the host activity's carMobile.
		ImageView makePhone = (ImageView) v.findViewById(R.id.iv_make_phone);
		makePhone.setOnClickListener(this);
	}

	/**
	 * 更新界面布局
	 */
	private void updateView() {
		// Status codes map to the highlighted step count: "0"→1, "9"→2, "10"→3, "20"→4, "30"→5,
		// "40"→6, "50"→7. Any unknown code leaves colours and photo slots as they were, but the
		// times below are still refreshed.
		String status = mData.getCurrStatus();

		// These builders must run first, since setIVColor and setTVColor index straight into the
		// lists.
		initIVList();
		initTVList();
		initViewList();
		if ("0".equals(status)) { // 0等待业务人员操作
			setIVColor(1);
			setTVColor(1);
			setVisiable(1);
		} else if ("9".equals(status)) { // 9车辆到厂
			setIVColor(2);
			setTVColor(2);
			setVisiable(2);
			// Each later status sets one more photo slot: "9" handles only the arrival slot, "10"
			// adds loading, "20" adds transit, and "30" and above cover all four.
			setSmartImageView(2, img3, vimg3, mData.getArriveCkImg());
		} else if ("10".equals(status)) { // 10装料中
			setIVColor(3);
			setTVColor(3);
			setVisiable(3);
			setSmartImageView(3, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(3, img4, vimg4, mData.getLoadImg());
		} else if ("20".equals(status)) { // 20已出发
			setIVColor(4);
			setTVColor(4);
			setVisiable(4);
			setSmartImageView(4, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(4, img4, vimg4, mData.getLoadImg());
			setSmartImageView(4, img5, vimg5, mData.getTransitImg());

		} else if ("30".equals(status)) { // 30已到厂
			setIVColor(5);
			setTVColor(5);
			setVisiable(5);
			setSmartImageView(5, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(5, img4, vimg4, mData.getLoadImg());
			setSmartImageView(5, img5, vimg5, mData.getTransitImg());
			setSmartImageView(5, img6, vimg6, mData.getWaitUnloadImg());
		} else if ("40".equals(status)) { // 40已接收
			setIVColor(6);
			setTVColor(6);
			setVisiable(6);
			setSmartImageView(6, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(6, img4, vimg4, mData.getLoadImg());
			setSmartImageView(6, img5, vimg5, mData.getTransitImg());
			setSmartImageView(6, img6, vimg6, mData.getWaitUnloadImg());
		} else if ("50".equals(status)) { // 50已确认
			setIVColor(7);
			setTVColor(7);
			setVisiable(7);
			setSmartImageView(7, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(7, img4, vimg4, mData.getLoadImg());
			setSmartImageView(7, img5, vimg5, mData.getTransitImg());
			setSmartImageView(7, img6, vimg6, mData.getWaitUnloadImg());
		}

		// 车辆确认定单
		String[] time1 = splitTime(mData.getOrderTime());
		// splitTime always returns exactly two elements, so indices 0 and 1 always exist.
		timeD1.setText(time1[0]);
		timeH1.setText(time1[1]);

		// 等待配车
		String[] time2 = splitTime(mData.getWaitLoadTime());
		timeD2.setText(time2[0]);
		timeH2.setText(time2[1]);

		// 已到到出发点
		String[] time3 = splitTime(mData.getArriveCkTime());
		timeD3.setText(time3[0]);
		timeH3.setText(time3[1]);

		// 车辆装料完毕
		String[] time4 = splitTime(mData.getLoadTime());
		timeD4.setText(time4[0]);
		timeH4.setText(time4[1]);

		// 车辆途中
		String[] time5 = splitTime(mData.getTransitTime());
		timeD5.setText(time5[0]);
		timeH5.setText(time5[1]);

		// 车辆等待卸货
		String[] time6 = splitTime(mData.getWaitUnloadTime());
		timeD6.setText(time6[0]);
		timeH6.setText(time6[1]);

		// 接货
		String[] time7 = splitTime(mData.getUnloadTime());
		timeD7.setText(time7[0]);
		timeH7.setText(time7[1]);

		// Car and driver names come from the host activity, not from mData; the cast needs
		// CarDetailActivity as host.
		carDetail.setText(((CarDetailActivity) getActivity()).carName);
		carUser.setText(((CarDetailActivity) getActivity()).carUserName);
	}

	/**
	 * 初始化图标列表
	 */
	private void initIVList() {
		// A freshly created list is empty, so the size check passes and all seven markers and six
		// connectors are re-added in step order on every call.
		mImageViews = new ArrayList<ImageView>();
		if (mImageViews.size() != COUNT) {
			mImageViews.clear();
			mImageViews.add(pointIV1);
			mImageViews.add(pointIV2);
			mImageViews.add(pointIV3);
			mImageViews.add(pointIV4);
			mImageViews.add(pointIV5);
			mImageViews.add(pointIV6);
			mImageViews.add(pointIV7);

			mImageLineViews.clear();
			mImageLineViews.add(line2);
			mImageLineViews.add(line3);
			mImageLineViews.add(line4);
			mImageLineViews.add(line5);
			mImageLineViews.add(line6);
			mImageLineViews.add(line7);
		}
	}

	/**
	 * 初始化文字描述列表
	 */
	private void initTVList() {
		// Same pattern as initIVList: a new list, refilled from the seven label fields each time.
		mTextViews = new ArrayList<TextView>();
		if (mTextViews.size() != COUNT) {
			mTextViews.clear();
			mTextViews.add(statusTV1);
			mTextViews.add(statusTV2);
			mTextViews.add(statusTV3);
			mTextViews.add(statusTV4);
			mTextViews.add(statusTV5);
			mTextViews.add(statusTV6);
			mTextViews.add(statusTV7);
		}
	}

	private void initViewList() {
		// Same pattern for the seven row layouts.
		mViews = new ArrayList<View>();
		if (mViews.size() != COUNT) {
			mViews.clear();
			mViews.add(layout1);
			mViews.add(layout2);
			mViews.add(layout3);
			mViews.add(layout4);
			mViews.add(layout5);
			mViews.add(layout6);
			mViews.add(layout7);
		}
	}

	/**
	 * 改变ImageView
	 * 
	 * @param status
	 *            待更改的图标号
	 */
	private void setIVColor(int status) {
		// Example with status 3: points 1 to 3 turn orange, line2 and line3 (indices 0 and 1) turn
		// orange, and points 4 to 7 turn gray. Connectors past the status are not repainted and
		// keep their current background.
		for (int i = 1; i <= COUNT; i++) {
			if (i <= status) {
				mImageViews.get(i - 1).setImageResource(R.drawable.orange_point);
				if (i > 1) {
					// Offset of two because step 2's connector, line2, is stored first in the
					// list.
					mImageLineViews.get(i - 2).setBackgroundColor(
							getActivity().getResources().getColor(R.color.bg_orange));
				}
			} else {
				mImageViews.get(i - 1)
						.setImageResource(R.drawable.gray_point);
			}
		}
	}

	/**
	 * 变色
	 * 
	 * @param status
	 *            改变前几条TextView颜色
	 */
	private void setTVColor(int status) {
		// Labels up to the status get the orange colour and the rest get the body colour; with
		// status 1 only the first label is orange.
		for (int i = 1; i <= COUNT; i++) {
			if (i <= status) {
				mTextViews.get(i - 1).setTextColor(
						getActivity().getResources().getColor(R.color.bg_orange));
			} else {
				mTextViews.get(i - 1).setTextColor(
						getActivity().getResources().getColor(R.color.font_body_one));
			}
		}
	}

	private void setVisiable(int status) {
	}

	/**
	 * 有图片地址时显示图片，否则显示另一个控件
	 */
	private void setSmartImageView(int index, SmartImageView view, SmartImageView view2, String url) {
		Log.d(TAG, "setSmartImageView=" + url);
		if (TextUtils.isEmpty(url) || "".equals(url)) {
			view2.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view.setImageUrl("http://static.cargo-images.example/www/uploadfile" + url);
		}
	}

	/**
	 * 分割时间
	 * 
	 * @param time
	 *            时间Sting s
	 * @return 第零个元素，日期；第一个元素：时间
	 */
	private String[] splitTime(String time) {
		// The time must not be null, because contains is called on it directly. A value "D T" with
		// one space gives {"D","T"}, and trailing spaces are dropped by split. No space, or a
		// value that splits into three or more parts such as one with a leading space, gives
		// {"",""}.
		String[] spitTime = null;
		if (time.contains(" ")) {
			spitTime = time.split(" ");
		}
		if (spitTime == null) {
			spitTime = new String[] { "", "" };
		} else if (spitTime.length != 2) {
			spitTime = new String[] { "", "" };
		}
		return spitTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinevan.logistics.fragment.BaseFragment#initView(android.view.
	 * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The ids are read from the host before the widgets are wired; inflating with a null
		// parent leaves attaching the view to the caller.
		View v = inflater.inflate(R.layout.fragment_car_status, null);
		tranOrderId = ((CarDetailActivity) getActivity()).tranOrderId;
		loadingBillId = ((CarDetailActivity) getActivity()).loadingBillId;
		carId = ((CarDetailActivity) getActivity()).carId;
		initView(v);
		return v;
	}

	/**
	 * Left empty, so fetching starts only through getData or after a LoadActivity result.
	 */
	@Override
	protected void startToFetchData(View v, Bundle savedInstanceState) {
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * updateView runs on that thread and not on GetDataThread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An answer that arrives after the fragment has left its screen is dropped.
			if (getActivity() == null) {
				return;
			}
			// Every branch dismisses the progress dialog that loadData showed.
			switch (msg.what) {

			case Constants.HAND_GET_DATA_SUCCESS:
				flag = true;
				dismissProgressDialog();
				// mData is replaced as a whole, so later taps read image paths from this newest
				// result.
				mData = (GetCarStatusData) msg.obj;
				updateView();
				break;
			case Constants.HAND_GET_DATA_FAIL:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(getActivity(), msg.obj.toString());
				}
				break;
			// Other codes, including the offline notice posted by loadData unless its code matches
			// one of the cases above, are handled like a failure: the dialog is hidden and the
			// message text is toasted when present.
			default:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(getActivity(), msg.obj.toString());
				}
			}
		}
	};
	private boolean flag = false;

	/**
	 * 获取数据
	 */
	private void loadData() {
		// When offline, a message is posted instead of starting a thread, so the user still gets a
		// toast through the same handler.
		if (Tools.isNetworkConnected(getActivity())) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			// Shown before the thread starts; the handler hides it on every reply.
			showProgressDialog();
			// The status URL is built from the bill, order and car ids, and mData is passed as the
			// object the thread fills.
			mThread = new GetDataThread(this.getActivity(), mHandler,
					Config.getInstance().getURL_getCarStatus(loadingBillId, tranOrderId, carId), mData);
			mThread.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 点击打电话、查看或上传照片事件处理
	 */
	@Override
	public void onClick(View v) {
		// Built up front for the enlarge cases; the upload cases make their own LoadActivity
		// intent.
		Intent intent = new Intent(getActivity(), PhotoActivity.class);
		switch (v.getId()) {
		case R.id.iv_make_phone: // 打电话
			Tools.makeCall(getActivity(), ((CarDetailActivity) getActivity()).carMobile);
			break;
		// Shows the image at getOtherPriceImg under the wait-for-loading title.
		case R.id.iv_photo_2: // 点出待装车大图片
			intent.putExtra("url", "http://static.cargo-images.example/www/uploadfile" + mData.getOtherPriceImg());
			intent.putExtra("title", "待装车图片");
			startActivity(intent);
			break;

		// >>>>>>>>>>>>>>>>>>　点击上传图片

		case R.id.v_photo_3:
			// Each upload case sends the label of its own row as title and, as carstate, the
			// status code that in updateView lights steps up to that row: "10" for row 3, "20" for
			// 4, "30" for 5, "40" for 6.
			Intent intent1 = new Intent(getActivity(), LoadActivity.class);
			intent1.putExtra("title", mTextViews.get(2).getText());
			intent1.putExtra("loadingBillId", loadingBillId);
			intent1.putExtra("carstate", "10");
			intent1.putExtra("isAdditional", "10");
			intent1.putExtra("carId", carId);
			intent1.putExtra("orderId", tranOrderId);
			// Started for a result so that returning from LoadActivity reloads the status.
			startActivityForResult(intent1, REQUEST_LOAD);
			break;

		case R.id.iv_photo_3:
			// Each enlarge case adds the same base address to its row's image path, matching the
			// address setSmartImageView loaded.
			intent.putExtra("url", "http://static.cargo-images.example/www/uploadfile" + mData.getArriveCkImg());
			intent.putExtra("title", "放大图片");
			startActivity(intent);
			break;

		case R.id.v_photo_4:
			Intent intent2 = new Intent(getActivity(), LoadActivity.class);
			intent2.putExtra("title", mTextViews.get(3).getText());
			intent2.putExtra("carstate", "20");
			intent2.putExtra("isAdditional", "10");
			intent2.putExtra("loadingBillId", loadingBillId);
			intent2.putExtra("carId", carId);
			intent2.putExtra("orderId", tranOrderId);
			startActivityForResult(intent2, REQUEST_LOAD);
			break;
		case R.id.iv_photo_4:
			intent.putExtra("url", "http://static.cargo-images.example/www/uploadfile" + mData.getLoadImg());
			intent.putExtra("title", "放大图片");
			startActivity(intent);
			break;

		case R.id.v_photo_5:
			Intent intent3 = new Intent(getActivity(), LoadActivity.class);
			intent3.putExtra("title", mTextViews.get(4).getText());
			intent3.putExtra("carstate", "30");
			intent3.putExtra("isAdditional", "10");
			intent3.putExtra("loadingBillId", loadingBillId);
			intent3.putExtra("carId", carId);
			intent3.putExtra("orderId", tranOrderId);
			startActivityForResult(intent3, REQUEST_LOAD);
			break;
		case R.id.iv_photo_5:
			intent.putExtra("url", "http://static.cargo-images.example/www/uploadfile" + mData.getTransitImg());
			intent.putExtra("title", "放大图片");
			startActivity(intent);
			break;

		case R.id.v_photo_6:
			Intent intent4 = new Intent(getActivity(), LoadActivity.class);
			intent4.putExtra("title", mTextViews.get(5).getText());
			intent4.putExtra("carstate", "40");
			intent4.putExtra("isAdditional", "10");
			intent4.putExtra("loadingBillId", loadingBillId);
			intent4.putExtra("carId", carId);
			intent4.putExtra("orderId", tranOrderId);
			startActivityForResult(intent4, REQUEST_LOAD);
			break;
		case R.id.iv_photo_6:
			intent.putExtra("url", "http://static.cargo-images.example/www/uploadfile" + mData.getWaitUnloadImg());
			intent.putExtra("title", "放大图片");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, including a cancelled upload.
		loadData();
	}

	private void showProgressDialog() {
		// The handler may call this after the fragment has detached, so a missing activity is
		// skipped.
		if (getActivity() != null) {
			((CarDetailActivity) getActivity()).showProgressDialog();
		}
	}

	private void dismissProgressDialog() {
		if (getActivity() != null) {
			Log.d(TAG, "dismissProgressDialog");
			((CarDetailActivity) getActivity()).dismissProgressDialog();
		}
	}

	/**
	 * 刷新数据
	 */
	public void getData() {
		// Public entry for refreshing; the host or other callers use it to start the first fetch.
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupts a fetch still running; a reply arriving later is dropped by the handler's
		// activity check.
		if (mThread != null && mThread.isRunning()) {
			mThread.interrupt();
		}
	}

}
