/*
 * Shows the user's cars and the user's own position on an AMap map, and searches points of
 * interest around a chosen centre. onCreate sets up the map and starts a GetDataThread whose
 * result comes back through mHandler. The handler stores the car list, processData places or moves
 * one marker per car id, and setUpMap redraws the own-position marker. The driver list and the
 * location button move the shared latitude, longitude and lp centre. A POI category from the
 * launching intent or from SelectPicPopupWindow's result sets deepType and runs doSearchQuery,
 * whose asynchronous answer arrives in onPoiSearched and replaces poiOverlay. Info windows and
 * their clicks read either POI phone numbers or marker snippets, and calls go through
 * commonDialogTwoBtn.
 */
package com.brinevan.logistics.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.data.MyCarData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.TwoButtonDialog;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself for the map, marker, info window, spinner and POI search callbacks, so all of
 * them read and write this instance's fields directly.
 */
@SuppressLint("HandlerLeak")
public class LocationActivity extends BaseActivity implements AMap.OnMapLoadedListener,
		View.OnClickListener, AMap.OnMarkerDragListener, AMap.OnMarkerClickListener,
		AdapterView.OnItemSelectedListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
		PoiSearch.OnPoiSearchListener {

	/**
	 * Set to the newest instance in onCreate.
	 */
	static LocationActivity activity = null;
	private MapView mapView;
	private AMap aMap;
	TextView rimButton1;
	/**
	 * Phone numbers from a POI's tel field split on ';'. The LIST_DIALOG1 builder and its row
	 * click handler both index into this array.
	 */
	String[] tells;
	private LogisticsSteel app;
	private String name;

	private boolean First = true;
	/**
	 * Message code posted 20 s after onResume and 10 s after a spinner selection; onPause removes
	 * any that are still pending.
	 */
	private final int SCROLL_WHAT = 0;

	/**
	 * Keyed by car id, so a later load moves a car's existing marker instead of adding a second
	 * one.
	 */
	private HashMap<String, Marker> markerMap = new HashMap<String, Marker>();
	/**
	 * Empty until the first successful load, then replaced by the handler with the thread's
	 * msg.obj.
	 */
	private MyCarData mData = new MyCarData();
	/**
	 * True until the first camera fit over bounds. setUpMap, called through init in onCreate, does
	 * that fit before any car data arrives.
	 */
	private boolean isFirst = true;
	/**
	 * Driver names in the same order as mData.getCars(), so index i in a dialog row means car i.
	 * Holds one placeholder entry until a load succeeds.
	 */
	private String[] itemDeep = { "无车辆信息" };
	
	/**
	 * "0" means no POI search; "1" to "6" each pick a category for deepType.
	 */
	String type = "0";
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog: LIST_DIALOG lists drivers,
	 * LIST_DIALOG1 lists a POI's phone numbers.
	 */
	final int LIST_DIALOG = 275;
	final int LIST_DIALOG1 = 272;
	private Spinner selectDeep;

	private double longitude = 0;
	private double latitude = 0;
	private int carIndex = 100;
	private PoiResult poiResult; // poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private List<PoiItem> poiItems;// poi数据
	private PoiSearch poiSearch;
	private PoiOverlay poiOverlay;// poi图层
	private Marker detailMarker;
	ImageView iv_liebiao;
	ImageView iv_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_car_line);
		activity = this;
		TextView rimButton = (TextView) findViewById(R.id.rimButton);
		rimButton.setOnClickListener(this);
		rimButton.setVisibility(View.VISIBLE);
		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_location.setOnClickListener(this);
		iv_liebiao = (ImageView) findViewById(R.id.iv_liebiao);
		iv_liebiao.setVisibility(View.VISIBLE);
		iv_liebiao.setOnClickListener(this);
		rimButton1 = (TextView) findViewById(R.id.rimButton1);
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setOnClickListener(this);
		rimButton1.setVisibility(View.VISIBLE);
		rimButton1.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.map);
		// MapView needs its lifecycle calls forwarded, and onCreate must reach it before init asks
		// it for the map.
		mapView.onCreate(savedInstanceState);
		mapView.setOnClickListener(this);
		init();
		// The same view as iv_location, so both fields point at one button.
		this.locationIV = (ImageView) findViewById(R.id.iv_location);
		this.locationIV.setOnClickListener(this);
		// Must be created before showProgressDialog, which does nothing while mDialog is null.
		mDialog = Tools.createProgressDialog(this);
		showProgressDialog();
		String url = Config.getInstance().getURL_getMyCar("0");
		loadData(url);
		// A rim code outside 1 to 6 leaves deepType empty while type is no longer "0", so the
		// search below still runs, with an empty category.
		if (getIntent().getStringExtra("rim") != null) {
			type = getIntent().getStringExtra("rim");
			switch (type) {
			case "1":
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
		

		CheckBox ckh = (CheckBox) findViewById(R.id.traffic);
		ckh.setVisibility(View.VISIBLE);
		ckh.setOnClickListener(this);
		// Runs after init, so lp already holds the own position set by setUpMap and doSearchQuery
		// has a centre.
		if (!"0".equals(type)) {
			doSearchQuery();
		}
	}

	/**
	 * Interrupts a still-running load before starting a new one, so only the newest thread fills
	 * mData. Offline, the same handler closes the progress dialog and shows a toast.
	 */
	private void loadData(String url) {
		if (Tools.isNetworkConnected(this)) {
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}
			mThread = new GetDataThread(this, mHandler, url, mData);
			mThread.start();
		} else {
			mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}
	}

	private void init() {
		// Gets the map only once. The data handler also calls setUpMap directly, without this
		// check.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Reads the position saved on the application object, replaces the own marker and adds that
	 * point to bounds. The builder is a field that is never reset, so every call widens the fit
	 * area with the latest own position.
	 */
	private void setUpMap() {

		aMap.setOnMapLoadedListener(this);

		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);

		aMap.setInfoWindowAdapter(this);
		TextView rimButton = (TextView) findViewById(R.id.rimButton);
		rimButton.setOnClickListener(this);

		app = (LogisticsSteel) getApplication();
		longitude = app.getLongitude();
		latitude = app.getLatitude();
		LatLng latLng = new LatLng(latitude, longitude);
		if (marker != null) {// 去掉上次加的自己位置
			marker.remove();
		}
		marker = aMap.addMarker(new MarkerOptions()
				.position(latLng)
				.title("自己")
				.snippet(app.getAdd())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_me))
				.draggable(true));
		// Gives lp the own position, the default centre for POI searches.
		lp = new LatLonPoint(latitude, longitude);
		bounds.include(latLng);
		if (isFirst) {
			CameraUpdate u = CameraUpdateFactory.newLatLngBounds(
					bounds.build(), 50);
			aMap.moveCamera(u);
			isFirst = false;
		}

		UiSettings uiSetting = aMap.getUiSettings();
		uiSetting.setMyLocationButtonEnabled(true);
		// The built-in location layer stays off; the own position is drawn as the marker above.
		aMap.setMyLocationEnabled(false);// 隐藏定位层
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 4 from loadData closes the progress dialog with a toast. SCROLL_WHAT reaches
			// this handler and takes no action.
			switch (msg.what) {
			case Constants.MSG_NET_NOT_CONNECTED:
				dismissProgressDialog();
				Tools.showToast(LocationActivity.this, getResources().getString(R.string.net_not_connected));
				break;
			// 服务器数据返回成功
			case Constants.HAND_GET_DATA_SUCCESS:
				// Fills itemDeep from cars 0 to getCount() - 1, in list order, which the driver
				// dialog relies on to match rows to cars.
				mData = (MyCarData) msg.obj;
				String[] s = new String[mData.getCount()];
				for (int i = 0; i < mData.getCount(); i++) {
					s[i] = mData.getCars().get(i).getName();
				}
				itemDeep = s;
				processData(mData);
				// setUpMap runs again after each load. It re-registers the listeners and puts the
				// own-position marker at the application's latest coordinates.
				setUpMap();
				dismissProgressDialog();
				break;
			}
		}
	};

	/**
	 * 处理车辆数据,加入地图中
	 * 
	 * @param data 车辆数据
	 * */
	private void processData(MyCarData data) {
		// With no cars, the method returns before any marker or camera change.
		if (data == null || data.getCars() == null
				|| data.getCars().size() == 0) {
			Toast.makeText(this, "没有车辆信息！", Toast.LENGTH_SHORT).show();
			return;
		}
		for (MyCarData.MyCarBean cb : data.getCars()) {
			cb.zh();
			double longitude = cb.getLongitude();
			double latitude = cb.getLatitude();
			String cid = cb.getId();
			Marker mk = markerMap.get(cid);
			// A zero latitude or longitude counts as "no position". For example, a car at (0,
			// 116.4) gets no marker and is not added to bounds.
			if (longitude != 0 && latitude != 0) {
				LatLng latLng = new LatLng(latitude, longitude);
				if (mk == null) {// 根据车辆id和标记存储车辆
					Marker marker = aMap.addMarker(new MarkerOptions()
							.position(latLng)
							.title(cb.getNumber() + "(" + cb.getName() + ")")
							.snippet(cb.getMobile())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.carhone))
							.draggable(true));
					if (isFirst) {
						marker.showInfoWindow();
					}

					markerMap.put(cid, marker);
				} else {// 如果地图中该车已经存在则更新标记的经纬度
					// An update writes getCntent into the snippet, while a new marker starts with
					// getMobile. The info window shows its call hint only when the snippet passes
					// checkIsPhoneNumber.
					mk.setPosition(latLng);
					mk.setSnippet(cb.getCntent());
				}
				bounds.include(latLng);
			}

		}
		// markerMap keeps markers from earlier loads, so this message appears only when no load so
		// far has given any car a position.
		if (markerMap.isEmpty()) {
			Toast.makeText(this, "没有车辆位置信息！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (isFirst) {
			// The 50 px padding keeps edge markers from sitting on the map border.
			CameraUpdate u = CameraUpdateFactory.newLatLngBounds(
					bounds.build(), 50);
			aMap.moveCamera(u);

			isFirst = false;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) { // 宿主的showDialog只调用onCreateDialog(int)
		Dialog dialog1;

		switch (id) {

		// 显示列表选择项
		case LIST_DIALOG1:// 点击搜索的marker的时候电话
			AlertDialog.Builder d = new AlertDialog.Builder(this);// 创建AlertDialog.Builder对象
			d.setIcon(R.drawable.icon);
			d.setTitle("选择呼叫号码");
			final List<Map<String, Object>> listItemss = new ArrayList<Map<String, Object>>();
			// One row per number split from the POI's tel field.
			for (int i = 0; i < tells.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("driver", tells[i]);
				listItemss.add(listItem);
			}
			SimpleAdapter simpleAdapter1 = new SimpleAdapter(this, listItemss,
					R.layout.item_tell, new String[] { "driver" }, new int[] {
							R.id.tell});
			d.setAdapter(simpleAdapter1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Registers the marker and info window listeners again before the call
					// confirmation opens.
					setUpMapListener();
					commonDialogTwoBtn(LocationActivity.this, "",
							"确认呼叫" + tells[which] + "吗？", "取消", "呼叫",
							tells[which]);

				}
			});
			dialog1 = d.create();// 生成Dialog对象
			break;
		// 显示列表选择项
		case LIST_DIALOG:
			AlertDialog.Builder b = new AlertDialog.Builder(this);// 创建AlertDialog.Builder对象
			b.setIcon(R.drawable.icon);
			b.setTitle("选择司机");
			final List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < itemDeep.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("driver", itemDeep[i]);
				// The "coord" column holds the plate number of the car at the same index as the
				// driver name.
				listItem.put("coord", mData.getCars().get(i).getNumber());
				listItems.add(listItem);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
					R.layout.item_car, new String[] { "driver", "coord" },
					new int[] { R.id.siji, R.id.huzhao });
			b.setAdapter(simpleAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					setUpMapListener();

					// Clears POI results before either branch. The chosen car becomes the new
					// centre, and old results would refer to the previous one.
					if (poiOverlay != null) {
						poiOverlay.removeFromMap();
					}

					if (mData.getCars().get(which).getLatitude() != 0
							&& mData.getCars().get(which).getLongitude() != 0) {
						if (poiOverlay != null) {
							poiOverlay.removeFromMap();
						}
						// The chosen car becomes the centre for the next POI search. carIndex keeps its
						// index for SelectPicPopupPopupWindow, and its default of 100 means no car
						// chosen.
						longitude = mData.getCars().get(which).getLongitude();
						latitude = mData.getCars().get(which).getLatitude();
						lp = new LatLonPoint(latitude, longitude);

						LatLng latLng = new LatLng(mData.getCars()
								.get(which).getLatitude(), mData.getCars()
								.get(which).getLongitude());
						// Adds a new marker on every pick, outside markerMap, so choosing the same
						// car twice stacks two markers at that spot.
						aMap.addMarker(new MarkerOptions()
								.visible(true)
								.position(latLng)
								.title(mData.getCars().get(which)
										.getNumber()
										+ "("
										+ mData.getCars().get(which)
												.getName() + ")")
								.snippet(
										mData.getCars().get(which)
												.getMobile())
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.carhone))
								.draggable(true));
						carIndex = which;
						rimButton1.setText(mData.getCars().get(which)
								.getNumber());
						// changeCamera first jumps to zoom 15, then pans to the car.
						changeCamera(CameraUpdateFactory.changeLatLng(latLng),
								null);
					} else {
						if (poiOverlay != null) {
							poiOverlay.removeFromMap();
						}
						// A car whose latitude or longitude is 0 has no tracking position, so only
						// a toast is shown.
						Tools.showToast(
								LocationActivity.this,
								"没有" + itemDeep[which] + "("
										+ mData.getCars().get(which).getNumber()
										+ ")车辆跟踪信息！");
					}

				}
			});
			dialog1 = b.create();// 生成Dialog对象
			break;
		default:
			dialog1 = null;
			break;
		}// end switch
		return dialog1;
	}

	/**
	 * Makes the same three registrations as setUpMap, without touching markers or the camera.
	 */
	private void setUpMapListener() {
		aMap.setOnMarkerClickListener(LocationActivity.this);
		aMap.setOnInfoWindowClickListener(LocationActivity.this);
		aMap.setInfoWindowAdapter(LocationActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, 20000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Removes the delayed message so it doesn't fire while the activity is paused.
		mHandler.removeMessages(SCROLL_WHAT);
	}

	private String deepType = "";// POI搜索类型
	/**
	 * Only assigned here, so the search always takes case 0, with no group-buy or discount filter.
	 */
	private int searchType = 0;// 搜索过滤条件（团购/打折）
	/**
	 * Null until setUpMap runs. doSearchQuery searches only once it is non-null.
	 */
	private LatLonPoint lp = null;

	/**
	 * Shows the progress dialog, which onPoiSearched dismisses. Builds a query with an empty
	 * keyword, deepType as the category and no city, asking for page 0 with up to 100 items.
	 */
	protected void doSearchQuery() {
		showProgressDialog();
		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		currentPage = 0;
		query = new PoiSearch.Query("", deepType, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query.setPageSize(100);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		switch (searchType) {
		case 0:
			query.setLimitDiscount(false);
			query.setLimitGroupbuy(false);
			break;
		// 搜索支持团购
		case 1:
			query.setLimitGroupbuy(true);
			query.setLimitDiscount(false);
			break;
		// 搜索支持打折
		case 2:
			query.setLimitGroupbuy(false);
			query.setLimitDiscount(true);
			break;
		// 搜索支持团购和打折
		case 3:
			query.setLimitGroupbuy(true);
			query.setLimitDiscount(true);
			break;
		}

		// lp only gates the search. It is rebuilt from the latitude and longitude fields, so the
		// circle of 3000 m is centred on the last car or own position chosen, not on an older lp
		// value.
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			// The listener must be set before searchPOIAsyn, or onPoiSearched would never receive
			// the result.
			poiSearch.setOnPoiSearchListener(this);
			lp = new LatLonPoint(latitude, longitude);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 3000, true));// 设置搜索区域为以lp点为圆心，其周围3000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}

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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.map:
			Toast.makeText(this, "aaaaaa", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_title_left:
			finish();
			break;
		// Resets type to "0" before opening the category picker, so cancelling it leaves no search
		// pending when onActivityResult runs. Sends the current centre and carIndex, with request
		// code 0.
		case R.id.rimButton:
			if (poiOverlay != null) {
				poiOverlay.removeFromMap();
			}
			deepType = "";
			type = "0";

		        Intent intent1 = new Intent(LocationActivity.this,
		                SelectPicPopupWindow.class);
		        intent1.putExtra("tu", "1");
		        intent1.putExtra("latitude", String.valueOf(latitude));
		        intent1.putExtra("longitude", String.valueOf(longitude));
		        intent1.putExtra("aa", carIndex);
		        startActivityForResult(intent1, 0);
		        
			break;
		case R.id.iv_liebiao:
			if (mData.getCount() == 0) {// 车辆未加载或没有车辆时没有可选的司机
				Tools.showToast(this, "没有车辆信息！");
				break;
			}
			showDialog(LIST_DIALOG);
			break;
		case R.id.traffic:
			// The checkbox state after the click decides whether the traffic layer is shown.
			aMap.setTrafficEnabled(((CheckBox) view).isChecked());
			break;
		case R.id.iv_location:
			// Takes the centre back to the application's current position and clears POI results.
			// carIndex keeps the last car picked.
			LatLng latLng = new LatLng(app.getLatitude(), app.getLongitude());
			lp = new LatLonPoint(app.getLatitude(), app.getLongitude());
			longitude = app.getLongitude();
			latitude = app.getLatitude();
			rimButton1.setText("自己");
			if (poiOverlay != null) {
				poiOverlay.removeFromMap();
			}

			// 移动地图到相应的位置
			changeCamera(CameraUpdateFactory.changeLatLng(latLng), null);
			break;
		case R.id.rimButton1:

			break;

		default:
			break;
		}
	}

	/**
	 * Converts degrees to radians; for example 180 gives π.
	 */
	private double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Great-circle distance in km by the haversine formula on a sphere of radius 6378.137 km,
	 * rounded to 4 decimals. For example, (0, 0) to (0, 1) gives b = 0.017453 rad and 0.017453 ×
	 * 6378.137 ≈ 111.3195 km.
	 */
	private double distance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double value = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		value = value * 6378.137;
		value = Math.round(value * 10000) / 10000.0;
		return value;

	}

	/**
	 * Jumps to zoom 15 at once, then animates the position over 1000 ms, so every move through
	 * here ends at level 15.
	 */
	private void changeCamera(CameraUpdate update,
			AMap.CancelableCallback callback) {
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.animateCamera(update, 1000, callback);

	}

	private ProgressDialog mDialog;
	private GetDataThread mThread;
	private ImageView locationIV;
	private Marker marker;
	/**
	 * Only grows. Own positions and car positions are added, and nothing removes them.
	 */
	LatLngBounds.Builder bounds = new LatLngBounds.Builder();// 让所有标记显示在同一视野内
	int i = 0;

	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * 隐藏进度框
	 */
	private void dismissProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		TextView title = (TextView) infoWindow.findViewById(R.id.title);
		TextView snippet = (TextView) infoWindow.findViewById(R.id.snippet);
		TextView phoneView = (TextView) infoWindow.findViewById(R.id.phone);
		TextView dh = (TextView) infoWindow.findViewById(R.id.dh);
		LinearLayout cell = (LinearLayout) infoWindow.findViewById(R.id.cell);
		String titleString = marker.getTitle();
		if (!TextUtils.isEmpty(titleString)) {

		}
		String snippetString = marker.getSnippet();
		if (!TextUtils.isEmpty(snippetString)) {

		}
		if (poiOverlay != null) {
			// A POI marker shows the phone row only when the POI has a tel value.
			if (poiOverlay.getPoiIndex(marker) >= 0) {
				String phone = poiOverlay.getPoiItem(
						poiOverlay.getPoiIndex(marker)).getTel();
				if (TextUtils.isEmpty(phone)) {
					title.setText(titleString);
					snippet.setText(snippetString);
					cell.setVisibility(View.GONE);
				} else {
					title.setText(titleString);
					snippet.setText(snippetString);
					cell.setVisibility(View.VISIBLE);
					phoneView.setText("电话:" + phone);
				}

			} else {
				// Opening a car or own marker while POIs are shown takes the POI markers off the
				// map, but poiOverlay keeps its reference.
				poiOverlay.removeFromMap();
				title.setText(titleString);
				if (!TextUtils.isEmpty(snippetString)) {
					if (Tools.checkIsPhoneNumber(snippetString)) {
						dh.setVisibility(View.VISIBLE);
					}
					snippet.setText(snippetString);
				}
			}

		} else {
			cell.setVisibility(View.GONE);
			title.setText(titleString);
			// The dh hint appears only for snippets that pass the phone-number check, such as a
			// car's mobile number.
			if (Tools.checkIsPhoneNumber(snippetString)) {
				dh.setVisibility(View.VISIBLE);
			}
			snippet.setText(snippetString);
		}
		final double lat = marker.getPosition().latitude;
		final double lng = marker.getPosition().longitude;
		phoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return infoWindow;
	}

	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

		if (poiOverlay != null) {
			if (poiOverlay.getPoiIndex(marker) >= 0) {
				String tell = poiOverlay.getPoiItem(poiOverlay.getPoiIndex(marker)).getTel();
				if (TextUtils.isEmpty(tell)) {
					Toast.makeText(LocationActivity.this, "该地点没有联系方式",
							Toast.LENGTH_SHORT).show();
				} else {
					tells = tell.split(";");
					if (tells.length > 1) {
						removeDialog(LIST_DIALOG1);// 按这次的号码重建列表
						showDialog(LIST_DIALOG1);
					} else {
						commonDialogTwoBtn(LocationActivity.this, "", "确认呼叫"
								+ tell + "吗？", "取消", "呼叫", tell);

					}
					if (tells.length > 1) {
						Toast.makeText(LocationActivity.this,
								"tells[0]=" + tells[0] + "\ttells[1]=" + tells[1],
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {

				commonDialogTwoBtn(LocationActivity.this, "", "确认呼叫"
						+ marker.getSnippet() + "吗？", "取消", "呼叫",
						marker.getSnippet());

			}
		} else {
			String tell = marker.getSnippet();
			if (Tools.checkIsPhoneNumber(tell)) {
				commonDialogTwoBtn(LocationActivity.this, "", "确认呼叫" + tell + "吗？",
						"取消", "呼叫", tell);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == selectDeep) {
			deepNameType = itemDeep[position];
			if (marker != null) {
				if (aMap != null) {
					LatLng latLng = new LatLng(mData.getCars().get(position)
							.getLatitude(), mData.getCars().get(position)
							.getLongitude());
					CameraUpdate u = CameraUpdateFactory.newLatLngZoom(latLng,
							16);
					aMap.moveCamera(u);
					marker.setPosition(latLng);
					marker.setSnippet(app.getAdd());
					marker.showInfoWindow();
					lp = new LatLonPoint(app.getLatitude(), app.getLongitude());
					mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, 10000);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	private String deepNameType = "";
	private int num = 0;
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK && data != null
				&& data.getExtras().getString("rim") != null) {
			type = data.getExtras().getString("rim");
			switch (type) {
			case "1":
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
		if (!"0".equals(type)) {
			if (poiOverlay != null) {
				poiOverlay.removeFromMap();
			}
			doSearchQuery();
		}

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		dismissProgressDialog();
		if (poiOverlay != null) {
			poiOverlay.removeFromMap();
		}
		// 返回 0 代表成功
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Accepts only the reply to the current query. A reply to an earlier query is
				// dropped.
				if (result.getQuery().equals(query)) { // 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 建议的城市

					if (poiItems != null && poiItems.size() > 0) {

						// Replaces the overlay; zoomToSpan then fits the camera to the returned
						// POIs.
						poiOverlay = new PoiOverlay(aMap, poiItems);

						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();

					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {

						Toast.makeText(this, R.string.no_result,
								Toast.LENGTH_SHORT).show();
					} else {

						Toast.makeText(this, R.string.no_result,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this, R.string.no_result, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT)
					.show();
		} else if (rCode == 32) {
			Toast.makeText(this, R.string.error_key, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,
					getString(R.string.error_other) + rCode, Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	/**
	 * Shows nothing when content is null. The positive button closes the dialog and passes tell to
	 * Tools.makeCall; the negative button only closes it.
	 */
	public void commonDialogTwoBtn(Context context, String title,
			final String content, final String nButtonName,
			final String pButtonName, final String tell) {
		if (content != null) {
			TwoButtonDialog.Builder alert = new TwoButtonDialog.Builder(context);
			alert.setTitle(title);
			alert.setMessage(content);
			alert.setPositiveButton(pButtonName,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Tools.makeCall(LocationActivity.this, tell);// 确认呼叫号码
						}
					}).setNegativeButton(nButtonName,
					new android.content.DialogInterface.OnClickListener() {// 取消
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		}
	}
}
