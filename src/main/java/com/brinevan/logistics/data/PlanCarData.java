package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 
 * 安排车辆的可选车辆列表
 * 
 */
public class PlanCarData extends BaseData {

	private ArrayList<Cars> cars;

	public ArrayList<Cars> getCars() {
		return cars;
	}

	public void setCars(ArrayList<Cars> cars) {
		this.cars = cars;
	}

	public class Cars {
		private String id; // 车辆id
		private String userId; // 司机userId
		private String number; // 车牌号
		private String name; // 司机姓名
		private String mobile; // 司机电话
		private String info; // 10:大型 30:小型
		private String load; // 载重
		private String length; // 车长
		private String status; // 20:空闲 10:忙碌
		private String isCheck; // 1:已选
		private String isChange; // 0:不可安排
		private boolean flag; // 本地选中状态

		public String getId() {
			return TextUtils.isEmpty(id) ? "" : id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserId() {
			return TextUtils.isEmpty(userId) ? "" : userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNumber() {
			return TextUtils.isEmpty(number) ? "" : number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getName() {
			return TextUtils.isEmpty(name) ? "" : name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMobile() {
			return TextUtils.isEmpty(mobile) ? "" : mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getInfo() {
			return TextUtils.isEmpty(info) ? "" : info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public String getLoad() {
			return TextUtils.isEmpty(load) ? "" : load;
		}

		public void setLoad(String load) {
			this.load = load;
		}

		public String getLength() {
			return TextUtils.isEmpty(length) ? "" : length;
		}

		public void setLength(String length) {
			this.length = length;
		}

		public String getStatus() {
			return TextUtils.isEmpty(status) ? "" : status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getIsCheck() {
			return TextUtils.isEmpty(isCheck) ? "" : isCheck;
		}

		public void setIsCheck(String isCheck) {
			this.isCheck = isCheck;
		}

		public String getIsChange() {
			return TextUtils.isEmpty(isChange) ? "" : isChange;
		}

		public void setIsChange(String isChange) {
			this.isChange = isChange;
		}

		public boolean getFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}
	}

}
