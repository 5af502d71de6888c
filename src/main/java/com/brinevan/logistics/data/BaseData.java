package com.brinevan.logistics.data;

/**
 * 
 * 服务器返回数据的基类,result为"true"表示成功
 * 
 */
public class BaseData {

	private String result;

	public String getResult() {
		return result == null ? "" : result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
