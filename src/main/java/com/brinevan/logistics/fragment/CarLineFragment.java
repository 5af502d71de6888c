package com.brinevan.logistics.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.brinevan.logistics.activity.CarDetailActivity;
import com.brinevan.logistics.activity.LogisticsSteel;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.GetTranOrderInfoData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;

/**
 * 车辆路线 CarDetailActivity 的第三页:在地图上标出运单的起点、终点和车辆位置(同CarLocationActivity)
 * 
 */
@SuppressLint("HandlerLeak")
public class CarLineFragment extends BaseFragment implements View.OnClickListener {

	protected String tranOrderId;
	protected String loadingBillId;
	protected String carId;

	private MapView mapView;
	private AMap aMap;
	private ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private GetTranOrderInfoData mData = new GetTranOrderInfoData();
	private GetDataThread mThread;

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
				processData(mData);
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
		View v = inflater.inflate(R.layout.fragment_car_line, container, false);
		readHost();
		mapView = (MapView) v.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// 数据到达前以本机最后的位置为中心
		LogisticsSteel app = (LogisticsSteel) getActivity().getApplication();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(app.getLatitude(), app.getLongitude()), 16.0f));
		v.findViewById(R.id.rlayout_back).setOnClickListener(this);
		return v;
	}

	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {
	}

	/**
	 * 刷新数据
	 */
	public void getData() {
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

	/**
	 * 起点、终点、车辆三个标记,标题为车牌号;地图调整到能看到全部标记
	 */
	private void processData(GetTranOrderInfoData data) {
		if (data == null || data.getCars() == null || data.getCars().size() == 0) {
			Tools.showToast(getActivity(), "没有车辆信息或未获取到车辆坐标！");
			return;
		}
		for (Marker m : mMarkers) {
			m.remove();
		}
		mMarkers.clear();
		// 本车:装货单号相同的那辆,没有时取第一辆
		GetTranOrderInfoData.Cars car = data.getCars().get(0);
		for (GetTranOrderInfoData.Cars c : data.getCars()) {
			if (c.getId().equals(loadingBillId)) {
				car = c;
			}
		}
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		addMarker(b, data.getStartLat(), data.getStartLng(), car.getNumber(),
				data.getStartAddress(), R.drawable.start_point);
		addMarker(b, data.getEndLat(), data.getEndLng(), car.getNumber(),
				data.getEndAddress(), R.drawable.end_point);
		addMarker(b, data.getDirverLat(), data.getDriverLng(), car.getNumber(),
				car.getName(), R.drawable.location_marker);
		if (mMarkers.isEmpty()) {
			Tools.showToast(getActivity(), "没有车辆位置信息！");
			return;
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}

	/**
	 * 坐标为空、空格或0时表示没有该位置,不画
	 */
	private void addMarker(LatLngBounds.Builder b, String lat, String lng, String title,
			String snippet, int icon) {
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat.trim())
				|| TextUtils.isEmpty(lng.trim())) {
			return;
		}
		LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		if (latLng.latitude == 0 || latLng.longitude == 0) {
			return;
		}
		mMarkers.add(aMap.addMarker(new MarkerOptions().position(latLng).title(title)
				.snippet(snippet).icon(BitmapDescriptorFactory.fromResource(icon))));
		b.include(latLng);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rlayout_back) {
			getActivity().finish();
		}
	}

	/**
	 * 读取宿主界面的运单号、装货单号和车辆id
	 */
	protected void readHost() {
		CarDetailActivity host = (CarDetailActivity) getActivity();
		tranOrderId = host.tranOrderId;
		loadingBillId = host.loadingBillId;
		carId = host.carId;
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
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (mThread != null && mThread.isRunning()) {
			mThread.interrupt();
		}
	}

}
