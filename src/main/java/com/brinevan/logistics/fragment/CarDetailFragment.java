package com.brinevan.logistics.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.logistics.activity.CarDetailActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.GetTranOrderInfoData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

/**
 * 车辆详情 CarDetailActivity 的第一页:运单、货物、运费和车辆信息
 * 
 */
@SuppressLint("HandlerLeak")
public class CarDetailFragment extends BaseFragment {

	protected String tranOrderId;
	protected String loadingBillId;
	protected String carId;
	protected String wayBillId;

	private GetTranOrderInfoData mData = new GetTranOrderInfoData();
	private GetDataThread mThread;

	private TextView idTV;
	private TextView startTV;
	private TextView endTV;
	private TextView startTimeTV;
	private TextView endTimeTV;
	private TextView goodsTV;
	private TextView priceTV;
	private TextView pertonPriceTV;
	private TextView priceTypeTV;
	private TextView carTV;
	private TextView receiveTV;
	private TextView noteTV;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 界面已关闭时到达的结果不再处理
			if (getActivity() == null) {
				return;
			}
			dismissProgressDialog();
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				mData = (GetTranOrderInfoData) msg.obj;
				updateView();
				break;
			default:
				// 1002 失败, 4 没有网络
				if (msg.obj != null) {
					Tools.showToast(getActivity(), msg.obj.toString());
				}
				break;
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_car_detail, container, false);
		readHost();
		idTV = (TextView) v.findViewById(R.id.tv_waybill_id);
		startTV = (TextView) v.findViewById(R.id.tv_startname);
		endTV = (TextView) v.findViewById(R.id.tv_endname);
		startTimeTV = (TextView) v.findViewById(R.id.tv_waybill_start_time);
		endTimeTV = (TextView) v.findViewById(R.id.tv_waybill_end_time);
		goodsTV = (TextView) v.findViewById(R.id.tv_waybill_goods);
		priceTV = (TextView) v.findViewById(R.id.tv_waybill_price);
		pertonPriceTV = (TextView) v.findViewById(R.id.tv_waybill_perton_price);
		priceTypeTV = (TextView) v.findViewById(R.id.tv_waybill_price_type);
		carTV = (TextView) v.findViewById(R.id.tv_car_username);
		receiveTV = (TextView) v.findViewById(R.id.tv_receive_info);
		noteTV = (TextView) v.findViewById(R.id.tv_note);
		return v;
	}

	/**
	 * 详情是第一页,打开时就加载
	 */
	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {
		loadData();
	}

	/**
	 * 刷新数据
	 */
	public void getData() {
		loadData();
	}

	private void loadData() {
		if (Tools.isNetworkConnected(getActivity())) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			showProgressDialog();
			mThread = new GetDataThread(getActivity(), mHandler, Config.getInstance()
					.getURL_getTranOrderInfomy(loadingBillId, tranOrderId, carId), mData);
			mThread.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandler.sendMessage(msg);
		}
	}

	private void updateView() {
		idTV.setText("运单号：" + (!"".equals(wayBillId) ? wayBillId : mData.getId()));
		startTV.setText("起点：" + mData.getStartAddress());
		endTV.setText("终点：" + mData.getEndAddress());
		startTimeTV.setText("装货时间：" + mData.getStartTime());
		endTimeTV.setText("到位时间：" + mData.getEndTime());
		StringBuilder goods = new StringBuilder();
		if (mData.getDetails() != null) {
			for (GetTranOrderInfoData.Details d : mData.getDetails()) {
				goods.append(goods.length() == 0 ? "" : "、").append(d.getContent());
			}
		}
		goodsTV.setText("货物：" + goods);
		priceTV.setText("运费：" + mData.getOutPrice());
		pertonPriceTV.setText("单价：" + mData.getPertonPrice());
		// 1-按吨位, 2-按车次
		priceTypeTV.setText("计价方式：" + ("2".equals(mData.getOutPriceType()) ? "车次" : "吨位"));
		receiveTV.setText("收货信息：" + mData.getReceiveInfo());
		noteTV.setText("备注：" + mData.getNote());
		// 本车:装货单号相同的那辆,没有时取第一辆
		if (mData.getCars() != null && mData.getCars().size() > 0) {
			GetTranOrderInfoData.Cars car = mData.getCars().get(0);
			for (GetTranOrderInfoData.Cars c : mData.getCars()) {
				if (c.getId().equals(loadingBillId)) {
					car = c;
				}
			}
			carTV.setText("车辆：" + car.getNumber() + " " + car.getName() + " " + car.getMobile());
			setHostCar(car.getMobile(), car.getName());
		}
	}

	/**
	 * 读取宿主界面的运输单id、运单号、装货单号和车辆id
	 */
	protected void readHost() {
		CarDetailActivity host = (CarDetailActivity) getActivity();
		tranOrderId = host.tranOrderId;
		loadingBillId = host.loadingBillId;
		carId = host.carId;
		wayBillId = host.wayBillId;
	}

	/**
	 * 车辆状态页的拨号和司机名取自宿主界面
	 */
	protected void setHostCar(String mobile, String name) {
		CarDetailActivity host = (CarDetailActivity) getActivity();
		host.carMobile = mobile;
		host.carUserName = name;
	}

	protected void showProgressDialog() {
		if (getActivity() != null) {
			((CarDetailActivity) getActivity()).showProgressDialog();
		}
	}

	protected void dismissProgressDialog() {
		if (getActivity() != null) {
			((CarDetailActivity) getActivity()).dismissProgressDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThread != null && mThread.isRunning()) {
			mThread.interrupt();
		}
	}

}
