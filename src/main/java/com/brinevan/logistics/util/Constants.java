/*
 * Central string and integer constants for the app. The string keys share one namespace prefix,
 * the integer codes identify message types, request codes and result states, and the remaining
 * strings hold user-facing messages and fixed status values. Everything is static, so any class
 * reads the values without creating an instance.
 */
package com.brinevan.logistics.util;

public class Constants {
	
	
	public static final String USER_TYPE = "com.brinevan.logistics.type";		//司机或货主类型
	/**
	 * This value is identical to PREFERENCES_USER_ID, so any map or store keyed by either constant
	 * reads and writes the same entry.
	 */
	public static final String USER_ID = "com.brinevan.logistics.userId";		//userid
	/**
	 * This value is identical to PREFERENCES_MEMBER_ID, so both names address the same stored
	 * entry.
	 */
	public static final String USER_MEMBER_ID = "com.brinevan.logistics.memberId";		//memberId
	public static final String USER_MEMBER_NAME= "com.brinevan.logistics.memberName";		//memberName
	public static final String USER_NAME ="com.brinevan.logistics.user.name";
	public static final String USER_SUBMITFREC ="com.brinevan.logistics.submitfrec";
	public static final String USER_CELLPHONE ="com.brinevan.logistics.cellphone";
	public static final String USER_MYPASSWORD ="com.brinevan.logistics.mypassword";
	public static final String USER_PASSWORD ="com.brinevan.logistics.password";
	public static final String USER_SAVEPASSWORD ="com.brinevan.logistics.savepassword";
	public static final String USER_longitude ="com.brinevan.logistics.longitude";		//经度
	public static final String USER_latitude ="com.brinevan.logistics.latitude";			//纬度
	public static final String USER_time ="com.brinevan.logistics.time";					//runtime
	public static final String USER_IDENTITY = "com.brinevan.logistics.user_identity";		//用户身份

	
	/**
	 * Broadcast receivers match on the exact string, including its spelling. Senders and filters
	 * should both reference this constant rather than retype the literal.
	 */
	public static final String BROADCAST_REFRESH_CAR_ORDER = "com.brinevan.logistics.carorder.broadcast.refesh";
	public static final String BROADCAST_REFRESH_FINISHACTIVITY = "com.brinevan.logistics.driveractivity.broadcast";
	public static final String BROADCAST_REFRESH_MYTRANORDER = "com.brinevan.logistics.mytranorder.broadcast";
	
	public static final String BROADCAST_REFRESH = "com.brinevan.logistics.broadcast.refresh";
	public static final String BROADCAST_TRADE_PATH = "com.brinevan.logistics.broadcast.tradepath";
	
	public static final String BROADCAST_GRABORDER_SUBMIT = "com.brinevan.logistics.broadcast.grabordersubmit";
	
	public static final String BROADCAST_LOADCARS = "com.brinevan.logistics.broadcast.loadcars";
	
	
	
	/**
	 * The field name and its string value differ ("REFESH" versus "detailFinish"). Only the value
	 * takes part in intent matching.
	 */
	public static final String ACTION_DETAIL_REFESH = "com.brinevan.logistics.broadcast.detailFinish";
	
	public static final String ACTION_ORDERINFO_FRESH = "com.brinevan.logistics.broadcast.infoRefesh";
	public static final String ACTION_TAKEORDER_REFESH = "com.brinevan.logistics.broadcast.orderRefesh";



	//跳转到登陆界面的Extra
	public static final String LOGIN_ACTIVITY_EXTRA = "com.brinevan.logistics.loginExtra";
	/**
	 * The request codes 2000 and 2001 are distinct, so an activity-result callback can tell the
	 * login return apart from the welcome return.
	 */
	public static final int LOGIN_ACTIVITY_REQUEST = 2000;
	
	//跳转到欢迎界面的请求码
	public static final int WELCOME_ACTIVITY_REQUEST = 2001;
	
	//跳转到主页面界面的Extra
	public static final String MAIN_ACTIVITY_EXTRA = "com.brinevan.logistics.mainExtra";
	
	//====用户信息常量
	//用户姓名
	public static final String NAME= "com.brinevan.logistics.name";
	
	public static final String USER_IS_LOGIN = "com.brinevan.logistics.isLogin";
	
	
	//用户SharedPreferences标志
	public static final String USER_SHARED_PREFERENCES = "com.brinevan.logistics.userSession";
	
	//欢迎界面标志
	public static final String PREFERENCES_WELCOME_FALST = "com.brinevan.logistics.iswelcome";
	
	//推送标签
	public static final String PREFERENCES_PUSHTOKEN = "com.brinevan.logistics.pushToken";
	public static final String PREFERENCES_USER_ID = "com.brinevan.logistics.userId";
	public static final String PREFERENCES_MEMBER_ID = "com.brinevan.logistics.memberId";
	public static final String PREFERENCES_PUSH_ISPUSH = "com.brinevan.logistics.isPush";
	
	//====消息what标志
	//在主线程出发消息提醒
	public static final int MSG_NOTIFY_UPDATE = 0;
	//在主线程出发网络错误
	public static final int MSG_NET_ERROR = 1;
	public static final int MSG_EXCEPTION = 2;
	public static final int MSG_NOTIFY_RELOAD = 3;
	public static final int MSG_NET_NOT_CONNECTED = 4;

	public static final int MSG_NOTIFY_UPDATE_CONTINUE = 5;
	
	//更新版本检测
	public static final String PREFERENCES_UPDATE_VERSION = "com.brinevan.logistics.updateVersion";
	public static final String PREFERENCES_SHOWUPDATED = "com.brinevan.logistics.showUpdated";
	public static final String PREFERENCES_UPDATE_VERSION_NAME = "com.brinevan.logistics.updateVersionName";
	public static final String PREFERENCES_UPDATE_VERSION_URL = "com.brinevan.logistics.updateVersionUrl";
	public static final String PREFERENCES_ISUPDATED = "com.brinevan.logistics.isUpdated";
	
	
	//提示信息

	public static final int HAND_GET_DATA_SUCCESS = 1001;
	public static final int HAND_GET_DATA_FAIL = 1002;
	
	
	/**
	 * These message strings are static but not final. Any code may reassign them at runtime, and
	 * every later reader then sees the new text.
	 */
	public static String DATA_OK = "SUCCESS!";
	public static String DATA_ERR = "服务器数据异常";
	public static String CONN_TIMEOUT = "连接超时";
	public static String UNKNOWN_HOST = "未知的域名";
	public static String IO_ERR = "网络异常,请检查当前网络是否已连接";
	public static String EXCEPTION_ERR = "未知的异常";
	public static String NET_NOT_CONNECTED = "网络未连接，请连接网络";
	
	
	
	//跳转标示
	public static final int UPLOAD_IMG_SUCCESS= 6;
	public static final int UPLOAD_IMG_FAIL= 7;
	
	//评价
	public static final String EVALUATE_BAD = "差评";
	public static final String EVALUATE_MIDDLE = "中评";
	public static final String EVALUATE_GOOD = "好评";
	/**
	 * Each *1 variant is the matching plain rating wrapped in literal double quotes. For example,
	 * EVALUATE_BAD is 2 characters and EVALUATE_BAD1 is 4, so the two forms never compare equal.
	 */
	public static final String EVALUATE_BAD1 = "\"差评\"";
	public static final String EVALUATE_MIDDLE1 = "\"中评\"";
	public static final String EVALUATE_GOOD1 = "\"好评\"";
	
	//车源状态
	public static final String STATUS1 = "0"; //卸货完成
	/**
	 * The status codes are strings, so they must be compared with equals, not ==. Ordering them as
	 * strings differs from numeric order: "9".compareTo("10") is positive, although 9 < 10.
	 */
	public static final String STATUS2 = "10";	//重车
	public static final String STATUS3 = "20";	//空车
	public static final String STATUS4 = "30";	//正在装车
	public static final String STATUS5 = "40";	//正在卸车
	public static final String STATUS6 = "50";	//装货完成
	public static final String STATUS7 = "60";	//车辆线路已设置
	public static final String STATUS_DZC  = "9";
	//第三方平台应用ID
	public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
	public static final String APP_ID_WX = "YOUR_WX_APP_ID";
	
	//点聆物流
	public static final int DLWL_BJ = 1000;//域半径的大小
	/**
	 * Unlike the other actions, this broadcast action uses its own package prefix. Receivers must
	 * register this exact value.
	 */
	public static final String BROADCAST_DLWL = "com.brinevan.location.apis.geofencedemo.broadcast";//广播域
}
