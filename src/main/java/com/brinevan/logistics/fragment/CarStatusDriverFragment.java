/*
 * Shows a driver's shipment as a seven-step timeline: each step has a dot, a connector line, a
 * status label, a day/hour time, and steps 3–6 also have a photo slot. When the host activity
 * calls getData, or a screen started for a result returns, loadData starts a GetDataThread. Its
 * answer comes back through mHandler on the main thread, replaces mData and runs updateView, which
 * turns the status code into a highlighted step count. Tapping a loaded photo opens PhotoActivity
 * to enlarge it. Tapping an empty slot's placeholder opens LoadActivity with that step's state
 * code. The host must be CarDetailDriverActivity, since several methods cast getActivity() to it.
 */
package com.brinevan.logistics.fragment;

import android.annotation.SuppressLint;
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
import com.brinevan.logistics.activity.CarDetailDriverActivity;
import com.brinevan.logistics.activity.LoadActivity;
import com.brinevan.logistics.activity.PhotoActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.custom.MyApplication;
import com.brinevan.logistics.data.GetCarStatusData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CarStatusDriverFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = "CarStatusFragment";
	private static final boolean DEBUG = true;
	/**
	 * Number of timeline steps; every loop and list fill in the class assumes exactly seven dots,
	 * seven labels and seven layouts.
	 */
	private static final int COUNT = 7;

	/** 散落布局 **/
	private View layout1;
	private View layout2;
	private View layout3;
	private View layout4;
	private View layout5;
	private View layout6;
	private View layout7;

	/** 圆点 **/
	private ImageView pointIV1;
	private ImageView pointIV2;
	private ImageView pointIV3;
	private ImageView pointIV4;
	private ImageView pointIV5;
	private ImageView pointIV6;
	private ImageView pointIV7;

	private ImageView line2;
	private ImageView line3;
	private ImageView line4;
	private ImageView line5;
	private ImageView line6;
	private ImageView line7;

	/** 状态描述 **/
	private TextView statusTV1;
	private TextView statusTV2;
	private TextView statusTV3;
	private TextView statusTV4;
	private TextView statusTV5;
	private TextView statusTV6;
	private TextView statusTV7;

	/** 评价 **/
	private TextView evaluateTV;
	private ImageView evaluateIV;

	/** 各项时间 天**/
	private TextView timeD1;
	private TextView timeD2;
	private TextView timeD3;
	private TextView timeD4;
	private TextView timeD5;
	private TextView timeD6;
	private TextView timeD7;
	/** 各项时间 时**/
	private TextView timeH1;
	private TextView timeH2;
	private TextView timeH3;
	private TextView timeH4;
	private TextView timeH5;
	private TextView timeH6;
	private TextView timeH7;

	/** 图片 **/
	private SmartImageView img3;
	private SmartImageView img4;
	private SmartImageView img5;
	private SmartImageView img6;

	private SmartImageView vimg3;
	private SmartImageView vimg4;
	private SmartImageView vimg5;
	private SmartImageView vimg6;

	private TextView carDetail;
	private TextView carUser;

	/**
	 * updateView refills these lists from this instance's views before it uses them.
	 */
	private List<ImageView> mImageViews;
	/**
	 * Holds the six connector lines line2..line7. The line that leads into step k sits at index
	 * k-2, so step 1 has no line.
	 */
	private List<ImageView> mImageLineViews = new ArrayList<ImageView>();
	private List<TextView> mTextViews;
	private List<View> mViews;

	/**
	 * Starts as an empty instance and is handed to GetDataThread. After a successful fetch it is
	 * replaced by the object carried in the handler message, and updateView reads every field from
	 * it.
	 */
	private GetCarStatusData mData = new GetCarStatusData();
	private GetDataThread mThread;

	private String tranOrderId;
	public String loadingBillId;
	/**
	 * Taken from the host activity when the view is created and used only to build the fetch URL.
	 * carIds below is read again from MyApplication on each click.
	 */
	private String carId;
	private String carIds;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent. The layout's own root layout parameters are therefore not
		// applied against the container.
		View v = inflater.inflate(R.layout.fragment_car_status, null);
		// The three ids are copied from the host before any fetch, because loadData builds its
		// request URL from them.
		tranOrderId = ((CarDetailDriverActivity)getActivity()).tranOrderId;
		loadingBillId = ((CarDetailDriverActivity)getActivity()).loadingBillId;
		carId = ((CarDetailDriverActivity)getActivity()).carId;
		initView(v);
		return v;
	}

	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {
	}

	/**
	 * Binds every widget once per inflated view. The photo and placeholder views and the call
	 * button all route their taps to onClick on this fragment.
	 */
	private void initView(View v) {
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

		// img3..img6 show loaded photos; tapping one enlarges it.
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);

		// vimg3..vimg6 are the placeholders shown in place of an empty photo; tapping one opens
		// LoadActivity for that step.
		vimg3.setOnClickListener(this);
		vimg4.setOnClickListener(this);
		vimg5.setOnClickListener(this);
		vimg6.setOnClickListener(this);
		
		carDetail = (TextView) v.findViewById(R.id.tv_car_detail);
		carUser = (TextView) v.findViewById(R.id.tv_car_user);
		ImageView makePhone = (ImageView) v.findViewById(R.id.iv_make_phone);
		
		makePhone.setOnClickListener(this);
	}

	/**
	 * Server status codes map to highlighted steps: "0"→1, "9"→2, "10"→3, "20"→4, "30"→5, "40"→6,
	 * "50"→7. Each step also fills every photo slot up to it. For any unknown code, colours and
	 * photos are left as they were, but the times and car fields are still refreshed.
	 */
	private void updateView() {
		String status = mData.getCurrStatus();
		initIVList();
		initTVList();
		initViewList();
		if ("0".equals(status)) {
			setIVColor(1);
			setTVColor(1);
			setVisiable(1);
		} else if ("9".equals(status)) {
			setIVColor(2);
			setTVColor(2);
			setVisiable(2);
			setSmartImageView(2, img3, vimg3, mData.getArriveCkImg());
		} else if ("10".equals(status)) {
			setIVColor(3);
			setTVColor(3);
			setVisiable(3);
			setSmartImageView(3, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(3, img4, vimg4, mData.getLoadImg());
		} else if ("20".equals(status)) {
			setIVColor(4);
			setTVColor(4);
			setVisiable(4);
			setSmartImageView(4, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(4, img4, vimg4, mData.getLoadImg());
			setSmartImageView(4, img5, vimg5, mData.getTransitImg());
		} else if ("30".equals(status)) {
			setIVColor(5);
			setTVColor(5);
			setVisiable(5);
			setSmartImageView(5, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(5, img4, vimg4, mData.getLoadImg());
			setSmartImageView(5, img5, vimg5, mData.getTransitImg());
			setSmartImageView(5, img6, vimg6, mData.getWaitUnloadImg());
		} else if ("40".equals(status)) {
			setIVColor(6);
			setTVColor(6);
			setVisiable(6);
			setSmartImageView(6, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(6, img4, vimg4, mData.getLoadImg());
			setSmartImageView(6, img5, vimg5, mData.getTransitImg());
			setSmartImageView(6, img6, vimg6, mData.getWaitUnloadImg());
		} else if ("50".equals(status)) {
			setIVColor(7);
			setTVColor(7);
			setVisiable(7);
			setSmartImageView(7, img3, vimg3, mData.getArriveCkImg());
			setSmartImageView(7, img4, vimg4, mData.getLoadImg());
			setSmartImageView(7, img5, vimg5, mData.getTransitImg());
			setSmartImageView(7, img6, vimg6, mData.getWaitUnloadImg());
		}

		// Each server time is expected as a day part and an hour part separated by one space,
		// shown in separate views. Any other shape blanks both views, as traced in splitTime.
		String[] time1 = splitTime(mData.getOrderTime());// 提交订单
		timeD1.setText(time1[0]);
		timeH1.setText(time1[1]);

		String[] time2 = splitTime(mData.getWaitLoadTime());// 等待装车时间
		timeD2.setText(time2[0]);
		timeH2.setText(time2[1]);

		String[] time3 = splitTime(mData.getArriveCkTime());// 到达装车厂时间
		timeD3.setText(time3[0]);
		timeH3.setText(time3[1]);

		String[] time4 = splitTime(mData.getLoadTime());// 开始装车时间
		timeD4.setText(time4[0]);
		timeH4.setText(time4[1]);

		String[] time5 = splitTime(mData.getTransitTime());// 运输中
		timeD5.setText(time5[0]);
		timeH5.setText(time5[1]);

		String[] time6 = splitTime(mData.getWaitUnloadTime());// 等待卸货
		timeD6.setText(time6[0]);
		timeH6.setText(time6[1]);

		String[] time7 = splitTime(mData.getUnloadTime());// 卸货完毕时间
		timeD7.setText(time7[0]);
		timeH7.setText(time7[1]);
		
		
		//车辆详情
		carDetail.setText(((CarDetailDriverActivity)getActivity()).carName);
		carUser.setText(((CarDetailDriverActivity)getActivity()).carUserName);
		
	}

	/**
	 * A fresh list is built on every call, so the size check always passes and the lists are
	 * repopulated from the current widget fields.
	 */
	private void initIVList() {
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

			// Order matters: setIVColor reaches the line before step i through index i-2.
			mImageLineViews.clear();
			mImageLineViews.add(line2);
			mImageLineViews.add(line3);
			mImageLineViews.add(line4);
			mImageLineViews.add(line5);
			mImageLineViews.add(line6);
			mImageLineViews.add(line7);
		}
	}

	private void initTVList() {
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
	 * For status 3, dots 1–3 become orange and dots 4–7 gray. The loop also colours line2 and
	 * line3 (indices 0 and 1) orange. Lines after the highlighted step are not touched and keep
	 * whatever colour they already had.
	 */
	private void setIVColor(int status) {
		for (int i = 1; i <= COUNT; i++) {
			if (i <= status) {
				mImageViews.get(i - 1).setImageResource(R.drawable.orange_point);
				if (i > 1) {
					mImageLineViews.get(i - 2).setBackgroundColor(
							getActivity().getResources().getColor(
									R.color.bg_orange));
				}
			} else {
				mImageViews.get(i - 1).setImageResource(R.drawable.gray_point);
			}
		}
	}

	/**
	 * Same split as the dots: labels up to and including the step use the orange colour, and later
	 * labels use the body font colour. For status 5, labels 1–5 are orange and 6–7 are plain.
	 */
	private void setTVColor(int status) {
		for (int i = 1; i <= COUNT; i++) {
			if (i <= status) {
				mTextViews.get(i - 1).setTextColor(
						getActivity().getResources()
								.getColor(R.color.bg_orange));
			} else {
				mTextViews.get(i - 1).setTextColor(
						getActivity().getResources().getColor(
								R.color.font_body_one));
			}
		}
	}

	private void setVisiable(int status) {
	}

	/**
	 * Shows exactly one of the pair. An empty or null url reveals the placeholder view2 and hides
	 * the photo. Otherwise the photo is shown and loaded from the fixed upload base address with
	 * the relative path appended.
	 */
	private void setSmartImageView(int index, SmartImageView view,
			SmartImageView view2, String url) {
		if (DEBUG) {
			Log.d(TAG, "setSmartImageView=" + url);
		}
		// TextUtils.isEmpty already treats both null and "" as empty, so a missing photo path
		// never reaches setImageUrl.
		if (TextUtils.isEmpty(url) || "".equals(url)) {
			view2.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view.setImageUrl("http://static.freight-images.example/www/uploadfile" + url);
		}
	}

	/**
	 * Splits on single spaces and keeps the result only when there are exactly two pieces. "x y"
	 * gives ["x","y"]; "x" has no space and gives ["",""]; "x y z" splits into three and also
	 * gives ["",""]. The caller can therefore always index [0] and [1].
	 */
	private String[] splitTime(String time) {
		String[] spitTime = null;
		if (time.contains(" ")) {
			spitTime = time.split(" ");
		}

		// Both fallback branches return a new two-element array of empty strings, so the day and
		// hour views are cleared instead of keeping stale text.
		if (spitTime == null) {
			spitTime = new String[] { "", "" };
		} else if (spitTime.length != 2) {
			spitTime = new String[] { "", "" };
		}

		return spitTime;
	}

	private boolean flag = false;
	/**
	 * Created on the main thread, so GetDataThread's messages are handled there and may touch
	 * views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An answer that arrives after the fragment has left its screen is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS: // 成功
				flag = true;
				dismissProgressDialog();
				// The thread delivers a new GetCarStatusData in msg.obj. It replaces the current
				// one before updateView reads it.
				mData = (GetCarStatusData) msg.obj;
				updateView();

				break;

			// Failure only closes the progress dialog and shows the text carried in msg.obj, if
			// any. The last loaded data and the view stay as they were.
			case Constants.HAND_GET_DATA_FAIL: // 失败
				dismissProgressDialog();
				if (msg.obj != null)
					Tools.showToast(getActivity(), msg.obj.toString());
				break;

			// Any other code, including the offline message posted by loadData, is handled like a
			// failure: the dialog is closed and the message text is toasted.
			default:
				dismissProgressDialog();
				if (msg.obj != null) {
					Tools.showToast(getActivity(), msg.obj.toString());
				}
				break;
			}

		}

	};

	/**
	 * Starts one fetch at a time. With no network it sends no request and posts an offline message
	 * through the same handler, so the user still sees a toast.
	 */
	private void loadData() {
		if (Tools.isNetworkConnected(getActivity())) {
			// A still-running earlier thread is interrupted before its replacement starts. mThread
			// then points only at the newest fetch.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			showProgressDialog();
			// The URL is built from the ids copied in initView. The thread reports back through
			// mHandler, which closes the dialog opened just before.
			mThread = new GetDataThread(getActivity(), mHandler, Config
					.getInstance().getURL_getCarStatus(loadingBillId,
							tranOrderId, carId), mData);
			mThread.start();
		} else {
			// Message.obtain reuses a pooled message. The text in obj is what the handler's
			// default branch shows.
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Photo taps split by view: an iv_photo_N id enlarges the loaded image in PhotoActivity, and a
	 * v_photo_N placeholder opens LoadActivity. Every LoadActivity launch uses request code 0, and
	 * onActivityResult reloads on any return.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		 // Refreshed on every tap, so LoadActivity receives the car id currently held by
		 // MyApplication, not the carId used for fetching.
		 carIds = MyApplication.getCarid();
		switch (v.getId()) {
		case R.id.iv_make_phone:
			Tools.makeCall(getActivity(), ((CarDetailDriverActivity)getActivity()).carMobile);
			break;
		case R.id.iv_photo_2: // 待装车图片
			intent = new Intent(getActivity(), PhotoActivity.class);
			intent.putExtra("url", "http://static.freight-images.example/www/uploadfile" + mData.getOtherPriceImg());
			intent.putExtra("title", "待装车图片");
			startActivity(intent);
			break;

		// Each placeholder sends the status code that, once the server reports it, highlights its
		// own step. Slot 3 sends "10", which updateView maps to step 3; slots 4, 5 and 6 send
		// "20", "30" and "40". The title is that step's label text, taken from mTextViews index
		// N-1.
		case R.id.v_photo_3: // 到达装车厂图片
			intent = new Intent(getActivity(), LoadActivity.class);
			intent.putExtra("title", mTextViews.get(2).getText());
			intent.putExtra("loadingBillId", loadingBillId);
			intent.putExtra("carstate", "10");
			intent.putExtra("isAdditional", "10");
			intent.putExtra("carId", carIds);
			intent.putExtra("orderId", tranOrderId);
			startActivityForResult(intent,0);
			break;
		// The enlarged photo's address is the same base address plus path that setSmartImageView
		// used to load the thumbnail.
		case R.id.iv_photo_3: // 到达装车厂图片
			intent = new Intent(getActivity(), PhotoActivity.class);
			intent.putExtra("url", "http://static.freight-images.example/www/uploadfile" + mData.getArriveCkImg());
			intent.putExtra("title", "放大图片");
			startActivity(intent);
			break;

		case R.id.v_photo_4: // 开始装车图片
			intent = new Intent(getActivity(), LoadActivity.class);
			intent.putExtra("title", mTextViews.get(3).getText());
			intent.putExtra("loadingBillId", loadingBillId);
			intent.putExtra("carstate", "20");
			intent.putExtra("isAdditional", "10");
			intent.putExtra("carId", carIds);
			intent.putExtra("orderId", tranOrderId);
			startActivityForResult(intent,0);
			break;
		case R.id.iv_photo_4: // 开始装车图片
			intent = new Intent(getActivity(), PhotoActivity.class);
			intent.putExtra("url", "http://static.freight-images.example/www/uploadfile" + mData.getLoadImg());
			intent.putExtra("title", "放大图片");
			startActivity(intent);
			break;

		case R.id.v_photo_5: // 装车完毕图片
			intent = new Intent(getActivity(), LoadActivity.class);
			intent.putExtra("title", mTextViews.get(4).getText());
			intent.putExtra("loadingBillId", loadingBillId);
			intent.putExtra("carstate", "30");
			intent.putExtra("isAdditional", "10");
			intent.putExtra("carId", carIds);
			intent.putExtra("orderId", tranOrderId);
			startActivityForResult(intent,0);
			break;

		case R.id.iv_photo_5: // 装车完毕图片
			intent = new Intent(getActivity(), PhotoActivity.class);
			intent.putExtra("url", "http://static.freight-images.example/www/uploadfile" + mData.getTransitImg());
			intent.putExtra("title", "放大图片");
			startActivity(intent);
			break;

		case R.id.v_photo_6: // 等待卸车图片
			intent = new Intent(getActivity(), LoadActivity.class);
			intent.putExtra("title", mTextViews.get(5).getText());
			intent.putExtra("loadingBillId", loadingBillId);
			intent.putExtra("carstate", "40");
			intent.putExtra("isAdditional", "10");
			intent.putExtra("carId", carIds);
			intent.putExtra("orderId", tranOrderId);
			startActivityForResult(intent,0);
			break;

		case R.id.iv_photo_6: // 等待卸车图片
			intent = new Intent(getActivity(), PhotoActivity.class);
			intent.putExtra("url",
					"http://static.freight-images.example/www/uploadfile" + mData.getWaitUnloadImg());
			intent.putExtra("title", "放大图片");
			startActivity(intent);
			break;
		}
	}
	

	/**
	 * Ignores the request and result codes. Any return from LoadActivity triggers a fresh fetch,
	 * so a newly added photo or state appears on the timeline.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		loadData();
	}

	/**
	 * Both dialog helpers skip the call when the fragment is detached and getActivity() is null.
	 */
	private void showProgressDialog() {
		if (getActivity() != null) {
			((CarDetailDriverActivity) getActivity()).showProgressDialog();
		}
	}

	private void dismissProgressDialog() {
		if (getActivity() != null) {
			if (DEBUG) {
				Log.d(TAG, "dismissProgressDialog");
			}
			((CarDetailDriverActivity) getActivity()).dismissProgressDialog();
		}
	}

	/**
	 * Public entry point for the host activity. This fragment does not fetch by itself;
	 * startToFetchData is empty.
	 */
	public void getData() {
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupts a fetch still running when the fragment is destroyed. A reply that arrives
		// anyway is dropped by the handler's null-activity check.
		if (mThread != null && mThread.isRunning()) {
			mThread.interrupt();
		}
	}
}
