/*
 * Holds a car id, number, status, a vehicle entry, a total amount and a score. The last three go
 * through the null-or-empty-to-"" rule on both set and get; carId, number and status are stored
 * and returned exactly as given, so they can be null.
 */
package com.brinevan.logistics.data;

import android.text.TextUtils;

/**
 * 
 * 获取我的信息
 * 
 */
public class GetMyInfoData extends BaseData {
	
	private String carId;
	private String number;
	private String status;
	private String carNum; // 车辆
	private String totalPrice; // 总额
	private String score;

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}
	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCarNum() {
		// Written as isEmpty ? "" : value, the reverse order of the other getters but the same
		// result: null and "" both give "".
		return TextUtils.isEmpty(carNum) ? "" : carNum;
	}

	public String getTotalPrice() {
		return TextUtils.isEmpty(totalPrice) ? "" : totalPrice;
	}

	public String getScore() {
		return TextUtils.isEmpty(score) ? "" : score;
	}

	public void setCarNum(String carNum) {
		if (!TextUtils.isEmpty(carNum)) {
			this.carNum = carNum;
		} else {
			this.carNum = "";
		}
	}

	public void setTotalPrice(String totalPrice) {
		if (!TextUtils.isEmpty(totalPrice)) {
			this.totalPrice = totalPrice;
		} else {
			this.totalPrice = "";
		}
	}

	public void setScore(String score) {
		if (!TextUtils.isEmpty(score)) {
			this.score = score;
		} else {
			this.score = "";
		}
	}
	
	
}
