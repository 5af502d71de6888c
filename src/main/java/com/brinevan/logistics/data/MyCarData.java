/*
 * Wraps a list of vehicle records and gives index-based access to it. getCount and getItem
 * tolerate a missing list, while getCarId, getUserId and removeData index straight into it. Each
 * MyCarBean carries registration details, driver contact, review status, running status and a
 * current position. The position arrives as strings and becomes numbers only after zh() runs. Some
 * bean accessors map null or empty text to "", and others return the raw field.
 */
package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;

public class MyCarData extends BaseData{
	
	private ArrayList<MyCarBean> cars;
	
	/**
	 * Treats a null list as empty, so an unset response yields 0 instead of throwing.
	 */
	public int getCount(){
		return cars==null?0:cars.size();
	}
	
	/**
	 * Returns null both when the list is missing and when position is at or past its size; for
	 * example, size 3 with position 3 gives null. The element comes back typed as Object.
	 */
	public Object getItem(int position){
		return cars!=null&&position<cars.size()?cars.get(position):null;
	}

	public ArrayList<MyCarBean> getCars() {
		return cars;
	}

	public void setCars(ArrayList<MyCarBean> cars) {
		this.cars = cars;
	}
	
	/**
	 * Unlike getItem, this indexes directly, so the list must be set and position must lie between
	 * 0 and size-1.
	 */
	public String getCarId(int position) {
		return cars.get(position).getId();
	}

	public String getUserId(int position){
		return cars.get(position).getUserId();
	}

	/**
	 * Removes by index and shifts later cars down one place, so any position held from before the
	 * call refers to a different car afterwards.
	 */
	public void removeData(int p) {
		cars.remove(p);
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing MyCarData.
	 */
	public class MyCarBean{
		
		private double longitude;
		private double latitude;

		// 已经使用的相关车辆信息节点
		private String engine;// 发动机编号
		private String id;// 车辆id
		private String vin;// 车辆识别码
		private String owner;// 车主名称
		private String password;// 密码
		private String card;// 行驶证
		private String userId;// userId
		private String model;// 车辆型号
		// 原有车辆信息节点
		private String info;// 车长规格id
		private String infoName;// 车长规格名称
		private String load;// 核准载重
		private String length;// 车长
		private String number;// 车辆牌照号
		private String mobile;// 司机电话
		private String name;// 司机姓名

		// 待审核车辆详细信息节点
		private String carStatus;// 车辆审核状态
		private String time;//时间
		private String fx;//方向
		private String address;//定位地址
		private String nowLongitude;
		private String nowLatitude;
		private String nowAddress;
		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatus() {
			return status;
		}

		private String status;//车辆状态

		private String SHSTATUS;
		private String cntent;

		public String getSHSTATUS() {
			return SHSTATUS;
		}

		public void setSHSTATUS(String SHSTATUS) {
			this.SHSTATUS = SHSTATUS;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getFx() {
			return fx;
		}

		public String getTime() {
			return time;
		}

		public String getLocationStatus() {
			return locationStatus;
		}

		// 将当前位置字符串转为经纬度和地址内容
		public void zh(){
			// Call this after the now* setters and before reading getLongitude, getLatitude or
			// getCntent, or they will not show the current position. An empty or null string
			// leaves the earlier double untouched; for example, nowLongitude "" keeps longitude at
			// 0.0 on a fresh bean. A non-numeric string makes Double.parseDouble throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(nowLongitude)){
				longitude=Double.parseDouble(nowLongitude);
			}
			if (!TextUtils.isEmpty(nowLatitude)){
				latitude=Double.parseDouble(nowLatitude);
			}
			// Copies nowAddress as it is, so a null address also sets cntent to null.
			cntent=nowAddress;
		}
		private String locationStatus;

		public void setNowLongitude(String nowLongitude) {
			this.nowLongitude = nowLongitude;
		}

		public void setNowLatitude(String nowLatitude) {
			this.nowLatitude = nowLatitude;
		}

		public void setNowAddress(String nowAddress) {
			this.nowAddress = nowAddress;
		}

		public String getCntent() {
			return cntent;
		}

		public void setCntent(String cntent) {
			this.cntent = cntent;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		public void setCarStatus(String carStatus) {
			this.carStatus = carStatus;
		}

		public double getLongitude() {
			return this.longitude;
		}

		public String getNowLongitude() {
			return nowLongitude;
		}

		public String getNowLatitude() {
			return nowLatitude;
		}

		public String getNowAddress() {
			return nowAddress;
		}


		public String getUserId() {
			return !TextUtils.isEmpty(userId) ? userId : "";
		}
		
		public void setUserId(String userId) {
			if (!TextUtils.isEmpty(userId)) {
				this.userId = userId;
			}else {
				this.userId = "";
			}
		}

		public String getEngine() {
			return !TextUtils.isEmpty(engine) ? engine : "";
		}
		
		public void setEngine(String engine) {
			if (!TextUtils.isEmpty(engine)) {
				this.engine = engine;
			}else {
				this.engine = "";
			}
		}

		public String getOwner() {
			return TextUtils.isEmpty(owner) ? "" : owner;
		}
		
		public void setOwner(String owner) {
			if (!TextUtils.isEmpty(owner)) {
				this.owner = owner;
			}else {
				this.owner = "";
			}
		}

		public String getModel() {
			return TextUtils.isEmpty(model) ? "" : model;
		}
		
		public void setModel(String model) {
			if (!TextUtils.isEmpty(model)) {
				this.model = model;
			}else {
				this.model = "";
			}
		}

		public String getVin() {
			return TextUtils.isEmpty(vin) ? "" : vin;
		}
		
		public void setVin(String vin) {
			if (!TextUtils.isEmpty(vin)) {
				this.vin = vin;
			}else {
				this.vin = "";
			}
		}

		public String getPassword() {
			return TextUtils.isEmpty(password) ? "" : password;
		}

		public void setPassword(String password) {
			if (!TextUtils.isEmpty(password)) {
				this.password = password;
			}else {
				this.password = "";
			}
		}

		public String getCard() {
			return TextUtils.isEmpty(card) ? "" : card;
		}
		
		public void setCard(String card) {
			if (!TextUtils.isEmpty(card)) {
				this.card = card;
			}else {
				this.card = "";
			}
		}
		// 已经使用的相关车辆信息节点
		
		// 原有车辆信息节点
		public String getInfo() {// 车长规格id
			return info;
		}

		public String getInfoName() {// 车长规格名称
			return infoName;
		}

		public String getId() {// 车辆id
			return id;
		}

		public String getNumber() {// 车辆牌照号
			return number;
		}

		public String getName() {// 司机姓名
			return name;
		}

		public String getMobile() {// 司机电话
			return mobile;
		}

		public String getLength() {// 车长
			return length;
		}

		public String getLoad() {// 核准载重
			return load;
		}

		public String getCarStatus() {// 审核状态
			return carStatus;
		}
		
		public void setNumber(String number) {
			this.number = number;
		}

		public void setId(String id) {
			this.id = id;
		}
		// 原有车辆信息节点
		public boolean getCheckStatus(){// 是否可用 10 true
			return "10".equals(getStatus());
		}
		/**
		 * Builds the plate number, the load followed by 吨 and the length followed by 米, each with
		 * a space after it. For example, number "A1", load "20" and length "9.6" give "A1 20吨 9.6米
		 * ", ending in a space. These getters return raw fields, so an unset one appears as the
		 * text "null".
		 */
		public String getNumberText(){
			StringBuilder build = new StringBuilder();
			build.append(getNumber()).append(" ");
			build.append(getLoad() + "吨").append(" ");
			build.append(getLength() + "米").append(" ");
			return build.toString();
		}
	}
}
