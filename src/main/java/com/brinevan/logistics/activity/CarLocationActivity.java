/*
 * Shows one transport order on a map with its start point, its end point and, only when the "ca"
 * extra is "0", the driver's position. onCreate reads three intent extras, centres the map on the
 * application's stored position and starts a GetDataThread whose result comes back through
 * mHandler. processData then parses the coordinates, adds or moves the markers and, on the first
 * successful pass, fits the camera around them. markerMap and isFirst carry state between
 * processData calls, so a later call moves existing markers and leaves the camera where it is.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.brinevan.logistics.data.GetTranOrderInfoData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.HashMap;

/**
 * 车位置
 */
@SuppressLint("HandlerLeak") 
public class CarLocationActivity extends BaseActivity implements 
		AMap.OnMapLoadedListener, View.OnClickListener, AMap.OnMarkerDragListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
	
	private LogisticsSteel app;
	private AMap aMap;
	private ProgressDialog mDialog;
	private MapView mapView;
	private ImageView locationIV;
	private String tranOrderId;
	private String loadingBillId;
	private String ca;
	
	private final int SCROLL_WHAT = 0;
	/**
	 * Each marker is stored under its point number i (1 start, 2 end, 3 car). The empty check
	 * below only tells whether any point was drawn.
	 */
	private HashMap<Integer,Marker> markerMap = new HashMap<Integer,Marker>();
	
	private GetDataThread mThread;
	private GetTranOrderInfoData mData = new GetTranOrderInfoData();
	private boolean isFirst = true;
	
	/**
	 * 1001 draws the data and 4 (sent when offline) tells the user; both close the progress dialog.
	 * Any other what is ignored, including the SCROLL_WHAT posted in onResume.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				dismissProgressDialog();
				Tools.showToast(CarLocationActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				mData = (GetTranOrderInfoData) msg.obj;
				processData(mData);
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Guard first, then one loop pass per point, then a camera fit. Until the first pass that
	 * draws a marker, the camera stays on the position set in setUpMap.
	 */
	private void processData(GetTranOrderInfoData data) {
		// A coordinate equal to a single space counts as missing, the car's too when ca is "0". Any
		// other non-numeric string makes parseDouble throw.
		if(data==null || data.getCars() == null || data.getCars().size()==0 
				|| data.getStartLat().equals(" ")|| data.getStartLng().equals(" ")
				|| data.getEndLat().equals(" ") || data.getEndLng().equals(" ")
				|| ("0".equals(ca) && (data.getDirverLat().equals(" ") || data.getDriverLng().equals(" ")))) {
			Toast.makeText(CarLocationActivity.this, "没有车辆信息或未获取到车辆坐标！", Toast.LENGTH_SHORT).show();
			return;
		}
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		// When ca is not "0", pass 3 leaves lng and lat at 0, so the check below skips the car.
		for(int i=1;i<=3;i++) {
			double lng = 0;
			double lat = 0;
			if(i==1) {//起点位置
				lng = Double.parseDouble(data.getStartLng());//经度
				lat = Double.parseDouble(data.getStartLat());//纬度
			} else if(i==2) {//终点位置
				lng = Double.parseDouble(data.getEndLng());//经度
				lat = Double.parseDouble(data.getEndLat());//纬度
			} else if("0".equals(ca)){//车辆位置
				lng = Double.parseDouble(data.getDriverLng());
				lat = Double.parseDouble(data.getDirverLat());
			}
			String cid = data.getCars().get(0).getId();
			Marker mk = markerMap.get(i);//判断是否存在marker
			// A point is drawn only if both coordinates are non-zero. For example, "0" for the
			// start latitude passes the guard but parses to 0, so the start marker is skipped.
			if(!(lng==0 || lat==0)) {//如果经纬度不为空，显示在地图上
				LatLng latLng = new LatLng(lat, lng);
				if(mk == null) {//如果不存在
					Marker marker = null;
					//创建Marker
					if(i==1) {//起点位置
						marker = aMap.addMarker(new MarkerOptions().position(latLng)
								.title(data.getCars().get(0).getNumber())
								.snippet(data.getStartAddress())
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point))
								.draggable(true));
					} else if(i==2) {//终点位置
						marker = aMap.addMarker(new MarkerOptions().position(latLng)
								.title(data.getCars().get(0).getNumber())
								.snippet(data.getEndAddress())
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_point))
								.draggable(true));
					} else {//车辆位置
						marker = aMap.addMarker(new MarkerOptions().position(latLng)
								.title(data.getCars().get(0).getNumber())
								.snippet(data.getStartAddress())
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
								.draggable(true));
					}
					// Only markers created while isFirst is still true get their info window
					// opened.
					if(isFirst) {
						//第一次显示marker所在气泡
						marker.showInfoWindow();	
					}
					// Keyed by i, so the next call for the same point takes the else branch and
					// moves this marker.
					markerMap.put(i, marker);
				} else {
					//已经存在，则重新设置地址和详细地址
					mk.setPosition(latLng);
					mk.setSnippet(data.getStartAddress());	
				}
				// Only drawn points widen the bounds, so skipped points never pull the camera
				// towards 0,0.
				b.include(latLng);
			}
		}
		// This map is empty here only when every point was skipped because of a zero coordinate.
		if(markerMap.isEmpty()) {
			Toast.makeText(CarLocationActivity.this, "没有车辆位置信息！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(isFirst) {//如果是第一次，调整地图边界
	        // The 50 is padding around the bounds, so markers are not placed at the very edge of
	        // the view.
	        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 50);
	        aMap.moveCamera(cu);
	        isFirst = false;//第一次不再显示
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_car_line);
		LinearLayout llayout = (LinearLayout) findViewById(R.id.caozuo);
		mapView = (MapView)findViewById(R.id.map);
		// The MapView must receive onCreate before init calls getMap. The other lifecycle methods
		// forward in the same way.
		mapView.onCreate(savedInstanceState);
		RelativeLayout mBack = (RelativeLayout)findViewById(R.id.rlayout_back);
		mBack.setOnClickListener(this);
		init();
		locationIV = (ImageView) findViewById(R.id.iv_location);
		locationIV.setOnClickListener(this);
		
		tranOrderId = getIntent().getStringExtra("tranOrderId");//获取运单id
		loadingBillId = getIntent().getStringExtra("loadingBillId");
		// Read before loadData starts, because processData checks ca when the result arrives.
		ca = getIntent().getStringExtra("ca");
		mDialog = Tools.createProgressDialog(this);
		showProgressDialog();
		// The third argument is passed as the fixed string "0".
		String url = Config.getInstance().getURL_getTranOrderInfomy(loadingBillId,tranOrderId,"0");
		loadData(url);//加载数据
	}
	
	/**
	 * A thread that is still running is interrupted before a new one starts. Offline, no thread is
	 * started and only the handler message is posted.
	 */
	private void loadData(String url) {
		if(Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread (this, mHandler, url, mData);
			mThread.start();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	
	/**
	 * The null check makes a second call a no-op, so the listeners and the camera are set only
	 * once.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	
	/**
	 * Until data arrives, the view is at zoom 16 on the application's last stored latitude and
	 * longitude.
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		app = (LogisticsSteel) getApplication();
		LatLng latLng = new LatLng(app.getLatitude(), app.getLongitude());
		float zoom = 16.0f;
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
		aMap.moveCamera(cu);
		//设置默认定位按钮是否显示，非必需设置。  
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// This message is posted again 20 seconds after each resume and is removed in onPause.
		mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, 20000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		mHandler.removeMessages(SCROLL_WHAT);//移开handler
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapLoaded() {
	}
	
	/**
	 * mDialog is created in onCreate after init, so before that both dialog helpers do nothing.
	 */
	private void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false leaves the click to the map's default handling.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public View getInfoContents(Marker marker) {
		// With both adapter methods returning null, the map uses its default info window, built
		// from each marker's title and snippet.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
	
}
