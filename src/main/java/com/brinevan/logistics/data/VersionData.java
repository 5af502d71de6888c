package com.brinevan.logistics.data;

/**
 * 
 * 版本信息
 * 
 */
public class VersionData extends BaseData {

	private String curVer; // 最新版本号
	private String curVerUrl; // 最新版本下载地址

	public String getCurVer() {
		return curVer;
	}

	public void setCurVer(String curVer) {
		this.curVer = curVer;
	}

	public String getCurVerUrl() {
		return curVerUrl;
	}

	public void setCurVerUrl(String curVerUrl) {
		this.curVerUrl = curVerUrl;
	}

}
