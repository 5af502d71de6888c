/*
 * Runs as a background service that uploads the device's position and reacts to geofence events
 * through the AMap location SDK. onStartCommand builds a fresh LocationManagerProxy, can request
 * periodic location updates, registers a receiver and creates the PendingIntent that geofence
 * alerts fire. Each successful fix is compared with the previous fix kept in PrefsUtils to derive
 * distance, heading and speed. The result is packed into a comma-separated record and sent by a
 * GetDataThread, while geofence setup and alert events trigger separate status uploads on a second
 * thread. Both threads share one BaseData and one Handler, and onDestroy tears down updates, the
 * alert and the receiver.
 */
package com.brinevan.logistics.activity;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocalDayWeatherForecast;
import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.brinevan.logistics.data.BaseData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.PrefsUtils;
import com.brinevan.logistics.util.Tools;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LocationService extends Service implements AMapLocationListener,AMapLocalWeatherListener {
    /**
     * Null until onStartCommand runs and replaced on every start; onDestroy, the receiver and
     * bindWeather all dereference it, so a start must come first.
     */
    private LocationManagerProxy aMapLocManager = null; 
    
    /**
     * Action carried by mPendingIntent, so a geofence alert fires a broadcast with this action,
     * which the filter registered in onStartCommand routes back to mGeoFenceReceiver.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
    
    private static final String TAG = "LocationService";
    
    private static final boolean DEBUG = true;
	
	private static final String SPLIT = ",";

	/**
	 * Result holder shared by both upload threads, so a location upload and a geofence upload
	 * running at once write into the same object.
	 */
	private BaseData mData = new BaseData();

	/**
	 * Geofence status uploads from sendData run here, apart from mThreadGPS, so each method only
	 * interrupts its own kind of upload.
	 */
	private GetDataThread mThread;

	private GetDataThread mThreadGPS;

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread creating the
	 * service; it only logs success, and every other what value, including MSG_NET_NOT_CONNECTED,
	 * falls to the empty default.
	 */
	private Handler mHandlerGPS = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Constants.HAND_GET_DATA_SUCCESS:
					Log.d(TAG, "success");
					break;

				default:
					break;
			}

		}
	};
	
	
	private PendingIntent mPendingIntent;


	@Override
	public void onCreate() {
		super.onCreate();
		
		if (DEBUG)
			Log.d(TAG, "location Service" + "onCreate--->");
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (DEBUG)
			Log.d(TAG, "onDestroy");

		// The manager, the receiver registration and mPendingIntent are all set in onStartCommand,
		// so a non-null manager is what decides that the receiver can be unregistered here.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.removeGeoFenceAlert(mPendingIntent);
			unregisterReceiver(mGeoFenceReceiver);
			aMapLocManager.destroy();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DEBUG)
			Log.d(TAG, "onStartCommand");

		// A repeated start destroys the previous proxy before getInstance is called again.
		if (aMapLocManager != null) {
			aMapLocManager.destroy();
		}
		
		aMapLocManager = LocationManagerProxy.getInstance(getApplicationContext());

		// The intent can be null when the system restarts the service after killing it, so extras
		// are read only when present.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			
			if (bundle != null) {
				int type = bundle.getInt("type");
				switch (type) {
				case 1:
					// The "time" extra must be a numeric string or Long.valueOf throws; its value
					// is only logged, and the request below uses a fixed 300000 ms interval.
					long time = Long.valueOf(bundle.getString("time"));
					
					if(DEBUG)
						Log.d(TAG, time+"");
					
					aMapLocManager.requestLocationData("lbs", 300000L,100000000,this);
					
					break;
				default:
					break;
				}

			}
		}
		
		
		// Connectivity broadcasts pass this filter but match neither branch in mGeoFenceReceiver,
		// so they are received and ignored.
		IntentFilter fliter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        fliter.addAction(Constants.BROADCAST_DLWL);
        fliter.addAction(GEOFENCE_BROADCAST_ACTION);
        registerReceiver(mGeoFenceReceiver, fliter, "com.brinevan.logistics.activity.permission.LOCATION", null);//只收本应用发的广播
        Intent intent_ac = new Intent(GEOFENCE_BROADCAST_ACTION);  //Alert广播
        // Request code 0 and flags 0 give an equivalent PendingIntent for the same action on
        // repeated calls; this is the one handed to addGeoFenceAlert and removeGeoFenceAlert.
        mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent_ac, 0);

		return super.onStartCommand(intent, flags, startId);
	}

	
	private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	String url;
            // Geofence alerts carry a status extra: 0 uploads state "0" and any other value
            // uploads "1".
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                int status = intent.getExtras().getInt("status");
                
                if(status == 0){
                	url = Config.getInstance().getURL_getDlwl("0");
                	sendData(url);
                }else{
                	url = Config.getInstance().getURL_getDlwl("1");
                	sendData(url);
                }
            }
            
            // A new fence first removes the old alert tied to mPendingIntent; latitude, longitude
            // and timeout arrive as strings and must parse as numbers. The centre is stored on the
            // application object and a "-1" status is uploaded to report the setup.
            if(intent.getAction().equals(Constants.BROADCAST_DLWL)){
            	aMapLocManager.removeGeoFenceAlert(mPendingIntent);
            	 
            	 double latitude = Double.parseDouble(intent.getStringExtra("latitude"));
            	 double longitude = Double.parseDouble(intent.getStringExtra("longitude"));
            	 long timeout = Long.parseLong(intent.getStringExtra("timeout"));
            	 aMapLocManager.addGeoFenceAlert(latitude, longitude, Constants.DLWL_BJ, timeout, mPendingIntent);
            	 
            	 LogisticsSteel app = (LogisticsSteel) getApplication();
            	 app.dzwl_latitude = latitude;
            	 app.dzwl_longitude = longitude;
            	 app.dzwl_used = true;
            	 
            	 url = Config.getInstance().getURL_getDlwl("-1");
            	 sendData(url);
            }
        }
    };
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "onLocationChanged111"); 
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d(TAG, "onStatusChanged");
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d(TAG, "onLocationChanged");
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d(TAG, "onProviderDisabled");
		
	}
	
	
	//将自己的定位发送给服务器
	@Override
	public void onLocationChanged(AMapLocation location) {
		Log.d(TAG, "onLocationChanged  ---------------------------------------");
		
		// oldtime is the timestamp saved after the previous successful fix; times is the whole
		// minutes since then, and is 0 when the stored time is empty.
		String oldtime = PrefsUtils.getInstance().getValueFromKey(Constants.USER_time);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

		String time = df.format(new Date());
		long times = dateDiff(oldtime,time,"yyyy-MM-dd HH:mm:ss");
		
		 
		if (location != null) {			
			
			 // Only fixes with AMap error code 0 are processed; failed fixes leave the stored
			 // position and time untouched, so the next speed is measured over a longer interval.
			 if (location != null&&location.getAMapException().getErrorCode()==0) {	
				 
				double geoLng = 0.0;
				double geoLat = 0.0;
				
				String log = PrefsUtils.getInstance().getValueFromKey(Constants.USER_longitude);
				String lat = PrefsUtils.getInstance().getValueFromKey(Constants.USER_latitude);
					
				// Without a stored position the previous point stays at 0.0, 0.0; if the stored
				// time is also empty, times is 0 and the check below discards that distance.
				if(!"".equals(log) && !"".equals(lat)){
					 geoLng = Double.valueOf(log);
					 geoLat = Double.valueOf(lat);
				}
				 
				double longitude = location.getLongitude();//经度
			    double latitude = location.getLatitude();  //纬度
			    
			    double distince = Distance(geoLat, geoLng, latitude, longitude);
			    
			    String tudu = direction(geoLng, geoLat, longitude, latitude);
			    
			    
			    double speeds = 0.0;
			   
			    // Speed in km/h is km over minutes times 60, e.g. 2 km over 5 minutes gives 2 / 5
			    // * 60 = 24. Moves under 0.1 km or with no whole elapsed minute give speed 0 and a
			    // blank heading.
			    if(times != 0 && distince != 0 && !(distince < 0.1)){
			    	speeds = (distince/times)*60;
			    }else{
			    	tudu = " ";
			    }
			    
			    // Speeds below 0.5 km/h, including negative ones when the clock went back, count
			    // as standing still.
			    if(speeds < 0.5){
			    	speeds = 0.0;
			    	tudu = " ";
			    }
			    
			    // Two decimals, e.g. 24 becomes "24.00".
			    DecimalFormat dff = new DecimalFormat("######0.00");
			    String speed = dff.format(speeds);
			    
			    Log.d(TAG, distince+"km"+times+"time"+oldtime+"ccc"+time+"bb"+geoLng+"aaaaa"+geoLat+"---------------------------------------------");
			    
			    // Record layout: user name, constant "1", longitude, latitude, then city, address,
			    // status "1", heading, speed, timestamp, member id and accuracy, all joined by
			    // SPLIT.
			    String pathAll = PrefsUtils.getInstance().getValueFromKey(Constants.USER_NAME)
					     + SPLIT	
					     + "1"
					     + SPLIT
					     + longitude
					     + SPLIT
					     + latitude;
			    
			    Log.d(TAG, pathAll);
			    
			    String ct = location.getCity(); //城市
			    String ad = location.getAddress(); //地址
			    // Accuracy stays 0.0 when the fix reports none, so the last field is always
			    // filled.
			    float jd = 0.0f;
			    if(location.hasAccuracy()){
			    	jd = location.getAccuracy(); //精度
			    }
			    
			    String zt = "1";
			    
			    String jiaodu = tudu;
			    
			    String  sudu = speed;
			    
			    String shijian = time;
			    
			    String  dp = PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId");
			    
			    String jingdu = String.valueOf(jd);
			    
			   // City, heading and speed go through Tools.EncodetoGBK on their own; address, time,
			   // member id and accuracy are appended unencoded.
			   pathAll = pathAll + SPLIT + Tools.EncodetoGBK(ct) + SPLIT + ad + SPLIT + zt + SPLIT + Tools.EncodetoGBK(jiaodu) + SPLIT + Tools.EncodetoGBK(sudu) + SPLIT + shijian + SPLIT + dp + SPLIT + jingdu;
			    
			    Log.d(TAG, pathAll);
			    
			    Log.d(TAG, pathAll);
			    
				// The whole record is encoded again and its spaces, such as a blank heading,
				// become %20 before getURL_GPS builds the request.
				loadData(Tools.EncodetoGBK(pathAll).replaceAll(" ", "%20"));
			   
				// The new point becomes the previous point for the next fix; the time is read
				// again, so it can differ slightly from the timestamp just sent.
				PrefsUtils.getInstance().setValue(Constants.USER_latitude, String.valueOf(latitude));
				PrefsUtils.getInstance().setValue(Constants.USER_longitude, String.valueOf(longitude));
				PrefsUtils.getInstance().setValue(Constants.USER_time, df.format(new Date()));
				
				LogisticsSteel app = (LogisticsSteel) getApplication();
				app.setLongitude(longitude);
				app.setLatitude(latitude);
				app.setAdd(location.getAddress());
			 }
		}
		
	}
	
	
    /**
     * Sorts the move from the previous point to the current one into eight compass labels,
     * treating raw degree differences as a flat plane without scaling longitude by latitude.
     */
    private String direction(double geoLng,double geoLat,double longitude,
			double latitude) {
		double fisrtx = geoLng;
		double endx = longitude;
		double firsty = geoLat;
		double endy = latitude;
		
		double x = fisrtx - endx;
		x = Math.abs(x);
		double y = firsty - endy;
		y = Math.abs(y);
		
	    double z = Math.sqrt(x*x + y*y);          
	           
	    // jiaodu starts as the angle from the east-west axis, 0 to 90; e.g. 0.01 east and 0.01
	    // north gives asin(0.01 / 0.01414) = 45. If both points coincide, z is 0, asin gives NaN,
	    // Math.round turns it into 0 and the default label remains.
	    int jiaodu = (int) Math.round( Math.asin(y / z) / Math.PI * 180 );
	    
	    // Signs are taken again because the angle used absolute differences; each branch below
	    // shifts jiaodu into its quadrant's own range before testing it.
	    y=firsty-endy;
	    x=fisrtx-endx;
	    
	    // x<0 向东, y<0 向北; jiaodu 先是与东西方向的夹角. 东北、东南、西南、西北四块里分别离正北、正东、正南、正西不到15度的算正方向
	    String dc = "东北";
        // The northeast default splits off only near-north moves, so a nearly eastward move at
        // angle 6 stays "东北". With x exactly 0 and a southward move this sets "正北", but the branch
        // at 351 then replaces it.
        if (x <= 0 && jiaodu > 75) {
            dc = "正北";
        }
	    
        // Southeast, or due east when y is 0: a negated angle above -15 means within 15 degrees of
        // east.
        if (y >= 0 && x < 0) {
            jiaodu = 0 - jiaodu;
            if (jiaodu > -15) {
                dc = "正东";
            }else{ 
            	dc = "东南"; 	
            }
        }
        // Southwest, including straight south when x is 0: 90 plus the angle, so above 165 means
        // within 15 degrees of south.
        if (y > 0 && x >= 0) {
            jiaodu = 90 + jiaodu; 
            dc = "西南";
            if (jiaodu > 90 + 75) {
                dc = "正南";
            }
        }

        // Northwest, or due west when y is 0: 270 minus the angle, so above 255 means within 15
        // degrees of west.
        if (y <= 0 && x > 0) {
            jiaodu = 90 - jiaodu + 180;
            dc = "西北"; 	
            if (jiaodu > 270 - 15) {
                dc = "正西";
            }
        }
        
		return dc;
	}


    /**
     * 求两个时间的差（分钟）
     */
    public  long dateDiff(String startTime, String endTime,  
    		String format) {  
        // 按照传入的格式生成一个simpledateformate对象  
    	if("".endsWith(startTime)){
    		// Taken only when startTime is the empty string, since "" ends only with an empty
    		// suffix; this is how a missing previous time yields 0 minutes.
    		return 0;
    	}else{
        SimpleDateFormat sd = new SimpleDateFormat(format);  
        long nm = 1000 * 60;// 一分钟的毫秒数  
        long diff;  
        long result=0;
      
        try {  
            // 获得两个时间的毫秒时间差异  
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();    
            // Integer division truncates, e.g. 119 seconds gives 1 minute; a parse failure leaves
            // result at 0.
            result = diff / nm;// 计算差多少分钟  
  
        } catch (ParseException e) {  
            e.printStackTrace();    
        }  
      
        return result;  
    	}
    }  

	
	private double rad(double d) {
		return d * Math.PI / 180.0;
	}
	
	// 地球半径/千米
	static double EARTH_RADIUS = 6371.137;
	
	/**
	 * 半正矢函数：sin²(theta/2)
	 */
	public static double HaverSin(double theta)
	{
		double v = Math.sin(theta / 2);
		return v * v;
	}
	
 
	/**
	 * 根据经纬度算距离（千米）
	 */
	public static double Distance(double lat1, double lon1, double lat2, double lon2)
	{
		double radLat1 = ConvertDegreesToRadians(lat1);
		double radLon1 = ConvertDegreesToRadians(lon1);
		double radLat2 = ConvertDegreesToRadians(lat2);
		double radLon2 = ConvertDegreesToRadians(lon2);

		// The absolute values don't change the result because HaverSin squares the sine.
		double vLon = Math.abs(radLon1 - radLon2);
		double vLat = Math.abs(radLat1 - radLat2);

		// Haversine: distance = 2R asin(sqrt(h)); a 0.01 degree latitude change gives about
		// 6371.137 * 0.0001745 = 1.112 km.
		double h = HaverSin(vLat) + Math.cos(radLat1) * Math.cos(radLat2) * HaverSin(vLon);
		double distance = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));

		return distance;
	}
	

    /**
     * 角度->弧度
     */
    public static double ConvertDegreesToRadians(double degrees)
    {
        return degrees * Math.PI / 180;
    }

    /**
     * 弧度->角度
     */
    public static double ConvertRadiansToDegrees(double radian)
    {
        return radian * 180 / Math.PI;
    }
	
	private void loadData(String seq) {

		// When offline no request is made and the not-connected message is ignored by mHandlerGPS,
		// so that fix's record is dropped while the caller still updates the stored position.
		if (Tools.isNetworkConnected(getApplicationContext())) {
			Log.d(TAG,"----------------isNetworkConnected-----------------------------");
			// A still-running upload is interrupted before the new one starts, so a slow request
			// is superseded by the next fix.
			if (mThreadGPS != null && mThreadGPS.isRunning()) {
				mThreadGPS.interrupt();
			}

			mThreadGPS = new GetDataThread(getApplicationContext(), mHandlerGPS, Config.getInstance().getURL_GPS(seq),
					mData);
			mThreadGPS.start();
		} else {
			Message msg = Message.obtain();
			msg.what = Constants.MSG_NET_NOT_CONNECTED;
			msg.obj = Constants.NET_NOT_CONNECTED;
			mHandlerGPS.sendMessage(msg);
		}
	}
	
	private void sendData(String url) {

		if (Tools.isNetworkConnected(this)) {
			// Same pattern as loadData with a ready URL and its own thread, so geofence uploads
			// only supersede each other.
			if (mThread != null && mThread.isRunning()) {
				mThread.interrupt();
			}

			mThread = new GetDataThread(this, mHandlerGPS, url, mData);
			mThread.start();
		} else {
			mHandlerGPS.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
		}

	}
	
	
	/**
	 * Needs aMapLocManager from onStartCommand; results arrive in onWeatherForecaseSearched.
	 */
	public void bindWeather(){
		// 2：天气预报
		aMapLocManager.requestWeatherUpdates(2, this);
	}
	
	@Override
	public void onWeatherLiveSearched(AMapLocalWeatherLive arg0) {
		
	}

	@Override
	public void onWeatherForecaseSearched(
			AMapLocalWeatherForecast aMapLocalWeatherForecast) {
		// A null manager takes the else branch too and shows the failure toast.
		if(aMapLocManager!=null&&aMapLocalWeatherForecast.getAMapException().getErrorCode() == 0){
			List<AMapLocalDayWeatherForecast> forcasts = aMapLocalWeatherForecast.getWeatherForecast();
			
			// Only the first three days are formatted: today is shown as a toast and logged, the
			// next two days are only printed and logged, and later days are skipped.
			for(int i = 0; i <forcasts.size();i++){
				AMapLocalDayWeatherForecast  forcast = forcasts.get(i);
				
				switch(i){
				
				case 0:
					String s1 = forcast.getCity()+",今天 ( "+forcast.getDate()+" )";
					
					s1 =s1+forcast.getDayWeather()+"    "+forcast.getDayTemp()+"℃到"+forcast.getNightTemp()+"℃"+"    "+forcast.getDayWindPower()+"级风";
					
					
					System.out.println(s1);
					
					Tools.showToast(this, s1);
					Log.d(TAG, s1); 
					
					break;
				case 1:
					String s2 = forcast.getCity()+",明天 ( "+forcast.getDate()+" )/n";
					
					s2 =s2+forcast.getDayWeather()+"    "+forcast.getDayTemp()+"℃到"+forcast.getNightTemp()+"℃"+"    "+forcast.getDayWindPower()+"级风";
					
					System.out.println(s2);
					Log.d(TAG, s2); 
					break;
				case 2:
					String s3 = forcast.getCity()+",后天 ( "+forcast.getDate()+" )/n";
					
					s3 =s3+forcast.getDayWeather()+"    "+forcast.getDayTemp()+"℃到"+forcast.getNightTemp()+"℃"+"    "+forcast.getDayWindPower()+"级风";
					System.out.println(s3);
					Log.d(TAG , s3); 
					break;
				}
				
			}
			return;
		} else {
			Toast.makeText(this, "获取天气预报失败:"+aMapLocalWeatherForecast.getAMapException().getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}

}
