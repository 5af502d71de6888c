package com.brinevan.logistics.data;

import android.text.TextUtils;

/**
 * 
 * 修改密码返回数据,flag为"1"表示成功
 * 
 */
public class GetChangePasswordData extends BaseData {

	private String flag; // 1:成功
	private String errorstr; // 失败原因

	public String getFlag() {
		return TextUtils.isEmpty(flag) ? "" : flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getErrorstr() {
		return TextUtils.isEmpty(errorstr) ? "" : errorstr;
	}

	public void setErrorstr(String errorstr) {
		this.errorstr = errorstr;
	}

}
