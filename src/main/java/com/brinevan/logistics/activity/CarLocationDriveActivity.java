/*
 * Shows the user's own vehicle on a map and searches for nearby points of interest in a chosen
 * category. onCreate requests the car data, sets up the map with one marker at the application's
 * stored position and, when a "rim" extra other than "0" is given, starts a search at once. While
 * the screen is resumed, mHandler repeats every 10 seconds: it moves that marker and updates lp,
 * the search centre. mHandler1 receives the network result and runs setUpMap again. doSearchQuery,
 * nextSearch and onPoiSearched share query, poiSearch, poiResult and currentPage to page through
 * results, and onItemSelected changes deepType for the next search.
 */
package com.brinevan.logistics.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brinevan.logistics.data.MyCarData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.HashMap;
import java.util.List;

/**
 * 车辆定位-驾驶
 */
public class CarLocationDriveActivity extends BaseActivity implements 
		AMap.OnMapLoadedListener, View.OnClickListener, AMap.OnMarkerDragListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AdapterView.OnItemSelectedListener, PoiSearch.OnPoiSearchListener {
	
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	static CarLocationDriveActivity activity;
	
	private LogisticsSteel app;
	private AMap aMap;
	private ProgressDialog mDialog;
	private SupportMapFragment mapView;
	private ImageView locationIV;
	private String carNumber;
	
	private GetDataThread mThread;
	private MyCarData mData = new MyCarData();
	
	// 搜索节点
	private Button nextButton;			// 点击搜索下一页
	private PoiSearch.Query query;		// Poi查询条件类
	private PoiSearch poiSearch;		// POI搜索
	private PoiOverlay poiOverlay;		// poi图层
	private List<PoiItem> poiItems;		// poi数据
	private final int SCROLL_WHAT = 0;
	private PoiResult poiResult; 		// poi返回的结果
	
	private Spinner selectDeep;
	private ArrayAdapter<String> adapter;
	/**
	 * Spinner labels: the POI category searched around the own position.
	 */
	private String[] itemDeep = new String[]{"餐饮", "停车场", "汽车维修", "加油站", "住宿", "银行"};
	private HashMap<String,Marker> markerMap = new HashMap<String,Marker>();
	private Marker marker;
	private Marker detailMarker;
	private boolean isFirst = true;
	/**
	 * Written only by the rimButton handler.
	 */
	private double latitude;		// 模拟位置纬度
	private double longitude;	// 模拟位置经度
	/**
	 * Stays "0" unless a "rim" extra is present. Any other value, even one outside "1"–"6", starts
	 * a search in onCreate.
	 */
	private String type = "0";	//直接打开此界面默认为0
	
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCROLL_WHAT:
				// The loop posts itself again only when both are non-null, so it stops until the
				// next onResume if either is missing.
				if(marker != null && aMap != null) {
					LatLng latLng = new LatLng(app.getLatitude(),app.getLongitude());
					// Keeps the search centre in step with the marker, so the next doSearchQuery
					// searches around the newer position.
					lp = new LatLonPoint(app.getLatitude(), app.getLongitude());
					marker.setPosition(latLng);
					marker.setSnippet(app.getAdd());
					marker.showInfoWindow();	//每10秒定位一次
					mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, 10000);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	//请求数据
	private Handler mHandler1 = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				dismissProgressDialog();
				Tools.showToast(CarLocationDriveActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			case Constants.HAND_GET_DATA_SUCCESS:
				mData = (MyCarData) msg.obj;
				// Rerun: it puts the own marker back at the current position and re-centres the
				// camera, and the marker field now refers to the new one.
				setUpMap();
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_car_line1);
		// Assigned before any other setup, so the static reference is available as soon as
		// onCreate starts.
		activity = this;
		
		carNumber = getIntent().getStringExtra("number");
		CheckBox ckh= (CheckBox) findViewById(R.id.traffic1);
		ckh.setOnClickListener(this);
		
		// Requested before the map is set up. The answer arrives later on mHandler1, after init
		// has set aMap.
		String url = Config.getInstance().getURL_getMyCar("0");
		loadData(url);
		
		mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapView.onCreate(savedInstanceState);//此方法必须重写
		
		// On this first call mDialog is still null, so the dialog is only created here. Later
		// calls show it.
		showProgressDialog();
		init();
		locationIV = (ImageView) findViewById(R.id.iv_location);
		locationIV.setOnClickListener(this);
		
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(CarLocationDriveActivity.this);
		TextView rimButton = (TextView) findViewById(R.id.rimButton);
		rimButton.setOnClickListener(CarLocationDriveActivity.this);
		TextView rimButton1 = (TextView) findViewById(R.id.rimButton1);
		rimButton1.setOnClickListener(CarLocationDriveActivity.this);
		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(CarLocationDriveActivity.this);
		nextButton.setClickable(false);
		
		// "1" to "6" map in order onto the same labels as itemDeep. For example, rim "4" gives
		// "加油站". Any other value leaves deepType empty.
		if(getIntent().getStringExtra("rim")!=null){
			type = getIntent().getStringExtra("rim");
			switch(type){
			case "1"://餐饮
				deepType = "餐饮";
				break;
			case "2":
				deepType = "停车场";
				break;
			case "3":
				deepType = "汽车维修";
				break;
			case "4":
				deepType = "加油站";
				break;			
			case "5":
				deepType = "住宿";
				break;
			case "6":
				deepType = "银行";
				break;
			}
		}
		
		if(!"0".equals(type)) {//设置搜索条件
			doSearchQuery();
		}
	}
	
	/**
	 * The callback is ignored, and the camera jumps without animation.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.moveCamera(update);
	}
	
	private void loadData(String url) {
		if(Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread (this, mHandler1, url, mData);
			mThread.start();
		} else {
			mHandler1.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}
	
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	
	/**
	 * Rebuilds the spinner adapter and re-registers the map listeners on every call, not only the
	 * first.
	 */
	private void setUpMap() {
		selectDeep = (Spinner) findViewById(R.id.spinnerdeep);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemDeep);
		//设置下拉菜单样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//为下拉列表指定一个适配器
		selectDeep.setAdapter(adapter);
		selectDeep.setOnItemSelectedListener(this);
		
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		app = (LogisticsSteel) getApplication();
		LatLng latLng = new LatLng(app.getLatitude(), app.getLongitude());
		lp = new LatLonPoint(app.getLatitude(), app.getLongitude());
		float zoom = 16.0f;
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
		aMap.moveCamera(cu);
		
		//添加标记
		if(marker != null) {//去掉上次的标记
			// Removing the previous own marker keeps exactly one of them on the map, even though
			// this method runs again after the network result and on rimButton1.
			marker.remove();
		}
		marker = aMap.addMarker(new MarkerOptions().position(latLng)
				.title(carNumber)
				.snippet(app.getAdd())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
				.draggable(true));
		//显示marker所在气泡
		marker.showInfoWindow();
		//设置默认定位按钮是否显示，非必需设置。  
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		
		// A new circle is added on each call, and earlier circles are left on the map.
		if(app.dzwl_used) {//如果开启了电子围栏，则自动画圆
			LatLng latLng2 = new LatLng(app.dzwl_latitude, app.dzwl_longitude);
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.center(latLng2)
				.radius(Constants.DLWL_BJ)//设置半径单位为米
				.fillColor(Color.argb(180, 224, 171, 10))//设置颜色
				.strokeColor(Color.RED);
			aMap.addCircle(circleOptions);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Starts the 10-second position loop. onPause removes any pending message.
		mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, 10000);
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
		if(mapView ==null ){
			mapView.onDestroy();
			}
	}
	
	/**
	 * Search centre, set by setUpMap and by each tick of the position loop.
	 */
	private LatLonPoint lp = null;
	private int currentPage = 0;			// 当前页面，从0开始计数
	/**
	 * Resets paging to page 0 and builds a query with an empty keyword, deepType as the category
	 * and an empty city. It also clears any map click listener.
	 */
	protected void doSearchQuery() {
		showProgressDialog();
		aMap.setOnMapClickListener(null);
		currentPage = 0;
		query = new PoiSearch.Query("", deepType, "");
		query.setPageSize(100);// 设置每页最多返回多少条poiItem
		query.setPageNum(currentPage);// 设置查第一页

		// searchType is never changed from 0 in this class, so only case 0 runs.
		switch (searchType) {
		case 0:
			query.setLimitDiscount(false);
			query.setLimitGroupbuy(false);
			break;
		case 1:
			query.setLimitGroupbuy(true);
			query.setLimitDiscount(false);
			break;
		case 2:
			query.setLimitGroupbuy(false);
			query.setLimitDiscount(true);
			break;
		case 3:
			query.setLimitGroupbuy(true);
			query.setLimitDiscount(true);
			break;
		default:
			break;
		}
		// If lp is null, no search starts, and the dialog shown above stays open.
		if (lp != null) {
			poiSearch = new PoiSearch(CarLocationDriveActivity.this, query);
			poiSearch.setOnPoiSearchListener(CarLocationDriveActivity.this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));// 设置搜索区域为以lp点为圆心，
																				// 其周围2000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 下一页显示
	 */
	public void nextSearch() {
		// Pages are counted from 0. For example, with getPageCount() of 3 and currentPage 1, 3 − 1
		// > 1 holds, so page 2 is fetched. At page 2 the test fails and the toast is shown.
		if (query != null && poiSearch != null && poiResult != null) {
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);// 设置查后一页
				poiSearch.searchPOIAsyn();
			} else {
				Toast.makeText(this,
						R.string.no_result2, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Stays empty until a "rim" extra or a spinner choice sets it.
	 */
	private String deepType = "";
	private int searchType = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			doSearchQuery();
			break;
		case R.id.rimButton://模拟移动位置
			// These are fixed coordinates. The marker added below is not stored, so later setUpMap
			// calls never remove it.
			latitude = 31.336404;//改变纬度
			longitude = 121.494526;//改变经度
            LatLng latLng = new LatLng(latitude, longitude);//定义经纬度
			aMap.addMarker(new MarkerOptions().position(latLng)
					.title(carNumber)
					.snippet(app.getAdd())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
					.draggable(true));
            changeCamera(	//改变相机位置
            		CameraUpdateFactory.changeLatLng(latLng), null);
			break;
		case R.id.rimButton1://恢复原位置
			// Re-centres on the real position and moves the own marker there. Markers added by
			// rimButton stay on the map.
			setUpMap();
			break;
		case R.id.nextButton:
			nextSearch();
			break;
		case R.id.traffic:
		// Both ids share one handler, and the checkbox's checked state turns the traffic layer on
		// or off.
		case R.id.traffic1:
			aMap.setTrafficEnabled(((CheckBox)v).isChecked());
			
			break;
		}
	}

	@Override
	public void onMapLoaded() {
	}
	
	private void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		} else {
			mDialog = Tools.createProgressDialog(this);
		}
	}

	private void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	private void stopLocation() {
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
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The dialog closes on every outcome, including errors.
		dismissProgressDialog();// 隐藏对话框
		// 清除POI信息显示
		if (poiOverlay != null) {
			// The old overlay is removed before rCode is checked, so a failed search also clears
			// the previous results.
			poiOverlay.removeFromMap();
		}
		// Code 0 is success, codes 27 and 32 show the network and key error strings, and any other
		// code is appended to the generic error text.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				// Only answers matching the current query object are drawn. doSearchQuery replaces
				// that object, so a late answer to an earlier search is dropped, while nextSearch
				// reuses it and its pages still match.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					if (poiItems != null && poiItems.size() > 0) {
						poiOverlay = new PoiOverlay(aMap, poiItems);
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();// 将地图自动缩放

						// Paging becomes available only after a search has returned at least one
						// item.
						nextButton.setClickable(true);
					}  else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						Toast.makeText(CarLocationDriveActivity.this,
								R.string.no_result, Toast.LENGTH_SHORT).show();
						
					} else {
						Toast.makeText(CarLocationDriveActivity.this,
								R.string.no_result, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(CarLocationDriveActivity.this,
						R.string.no_result, Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(this, R.string.error_key, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,
					getString(R.string.error_other) + rCode, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// 判断当前操作的是哪个下拉列表
		if (parent == selectDeep) {
			// The position indexes itemDeep directly, because the adapter was built from that same
			// array.
			deepType = itemDeep[position];
		}
		// The new category takes effect only at the next doSearchQuery. Until then, paging is
		// disabled so it cannot continue the old query.
		nextButton.setClickable(false);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// 什么也不选中时事件
		nextButton.setClickable(false);
	}
	
}
