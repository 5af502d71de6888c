package com.brinevan.logistics.custom;

import com.brinevan.logistics.util.PrefsUtils;

/**
 * 
 * 全局信息:司机账号即其车辆的账号
 * 
 */
public class MyApplication {

	/**
	 * 当前登录司机的车辆(司机账号的userId)
	 */
	public static String getCarid() {
		return PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
	}

}
