/*
 * Holds one fleet waybill: route addresses and coordinates, times, distance, status, pricing
 * fields, other-charge request and confirmation values, a note, and two nested lists, one of cargo
 * entries (Details) and one of assigned vehicles (Cars). Most String getters turn null or empty
 * into "", but several accessors pass values through unchanged, among them the coordinates,
 * ddMobile, loadWeight and both lists. The class and both nested classes implement Serializable,
 * so a waybill with its lists can be written as one object when the list implementations are
 * serializable too.
 */
package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 获取车队运单信息
 * 
 */
public class GetTranOrderInfoData extends BaseData implements Serializable {

	/**
	 * Serialized instances stay readable by this class only while this value is unchanged;
	 * changing it makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5688689401473374542L;
	/**
	 * 运单 id
	 */
	private String id;
	
	private String status;
	private String receiveInfo;
	private String applyOtherPrice;
	private String confirmOtherPrice;
	private String outPriceType; // 平台字段 1-吨位，2-车次
	private String outPrice; // 支付运费（总运费）
	private String pertonPrice;
	private String ddMobile;
	private String loadWeight; // 装货时 装货吨
	
	/**
	 * Returns the raw field, so it is null when unset.
	 */
	public String getDdMobile() {
		return ddMobile;
	}

	private String note; // 备注

	/**
	 * Coordinates are kept as Strings and passed through with no empty check or numeric parsing;
	 * callers converting them to numbers must handle null and "" themselves.
	 */
	public String getStartLng() {
		return startLng;
	}

	public void setStartLng(String startLng) {
		this.startLng = startLng;
	}

	public String getStartLat() {
		return startLat;
	}

	public void setStartLat(String startLat) {
		this.startLat = startLat;
	}

	public String getEndLng() {
		return endLng;
	}

	public void setEndLng(String endLng) {
		this.endLng = endLng;
	}

	public String getEndLat() {
		return endLat;
	}

	public void setEndLat(String endLat) {
		this.endLat = endLat;
	}

	public String getDriverLng() {
		return driverLng;
	}

	public void setDriverLng(String driverLng) {
		this.driverLng = driverLng;
	}

	public String getDirverLat() {
		return dirverLat;
	}

	public void setDirverLat(String dirverLat) {
		this.dirverLat = dirverLat;
	}

	private String startLng;
	private String startLat;
	private String endLng;
	private String endLat;
	private String driverLng;
	private String dirverLat;
	 
   

	public String getLoadWeight() {
		return loadWeight;
	}

	private String startAddress;// 起始位置
	private String endAddress;// 终点位置
	private String startTime;// 装货时间
	private String endTime;// 到位时间
	private String distance; // 公里数
	/**
	 * Both lists are stored and returned by reference, so either can be null, and changes made
	 * through the returned list change this object's list.
	 */
	private List<Details> details; // 货物信息
	private List<Cars> cars; // 车辆信息
	
	
	/**
	 * Non-static inner class: each Cars holds a hidden reference to its enclosing
	 * GetTranOrderInfoData, so serializing a Cars alone also writes that waybill, and creating one
	 * needs an outer instance.
	 */
	public class Cars implements Serializable{
		private static final long serialVersionUID = -6580229200313795496L;
		private String addOtherPrice; //添加其它费用数量
		public String getAddOtherPrice() {
			return !TextUtils.isEmpty(addOtherPrice) ? addOtherPrice : "";
		}
		/**
		 * Unlike setId and the other Cars setters, this stores null or "" unchanged; the getter
		 * still maps both to "".
		 */
		public void setAddOtherPrice(String addOtherPrice) {
			this.addOtherPrice = addOtherPrice;
		}
		private String id; //loadingBillId
		public String getId() {
			return !TextUtils.isEmpty(id) ? id : "";
		}
		public void setId(String id) {
			if (!TextUtils.isEmpty(id)) {
				this.id = id;
			} else {
				this.id = "";
			}
		}

		private String number; //车牌号
		public String getNumber() {
			return !TextUtils.isEmpty(number) ? number : "";
		}
		public void setNumber(String number) {
			if (!TextUtils.isEmpty(number)) {
				this.number = number;
			} else {
				this.number = "";
			}
		}

		private String name; //司机名字
		public String getName() {
			return !TextUtils.isEmpty(name) ? name : "";
		}
		public void setName(String name) {
			if (!TextUtils.isEmpty(name)) {
				this.name = name;
			} else {
				this.name = "";
			}
		}

		private String mobile;
		public String getMobile() {
			return !TextUtils.isEmpty(mobile) ? mobile : "";
		}
		public void setMobile(String mobile) {
			if (!TextUtils.isEmpty(mobile)) {
				this.mobile = mobile;
			} else {
				this.mobile = "";
			}
		}

		private String carStatus;

		public String getCarStatus() {
			return !TextUtils.isEmpty(carStatus) ? carStatus : "";
		}

		public void setCarStatus(String carStatus) {
			if (!TextUtils.isEmpty(carStatus)) {
				this.carStatus = carStatus;
			} else {
				this.carStatus = "";
			}
		}

	}
	

	public String getReceiveInfo() {
		return !TextUtils.isEmpty(receiveInfo) ? receiveInfo : "";
	}

	public void setReceiveInfo(String receiveInfo) {
		// Stored as given, leaving the "" fallback to getReceiveInfo; setApplyOtherPrice and
		// setConfirmOtherPrice follow the same pattern.
		this.receiveInfo = receiveInfo;
	}

	public String getApplyOtherPrice() {
		return !TextUtils.isEmpty(applyOtherPrice) ? applyOtherPrice : "";
	}

	public void setApplyOtherPrice(String applyOtherPrice) {
		this.applyOtherPrice = applyOtherPrice;
	}

	public String getConfirmOtherPrice() {
		return !TextUtils.isEmpty(confirmOtherPrice) ? confirmOtherPrice : "";
	}

	public void setConfirmOtherPrice(String confirmOtherPrice) {
		this.confirmOtherPrice = confirmOtherPrice;
	}

	
	public List<Details> getDetails() {
		return details;
	}

	public void setDetails(List<Details> details) {
		this.details = details;
	}
	
	public List<Cars> getCars() {
		return cars;
	}

	public void setCars(List<Cars> carsList) {
		this.cars = carsList;
	}

	/**
	 * Each Details carries one cargo name; like Cars it is an inner class with its own
	 * serialVersionUID, so it also references and serializes its enclosing instance.
	 */
	public class Details implements Serializable {

		private static final long serialVersionUID = -8277430070550601180L;
		private String content; // 货物名称

		public String getContent() {
			return !TextUtils.isEmpty(content) ? content : "";
		}

		public void setContent(String content) {
			if (!TextUtils.isEmpty(content)) {
				this.content = content;
			} else {
				this.content = "";
			}
		}

	}

	public String getId() {
		return !TextUtils.isEmpty(id) ? id : "";
	}

	public String getStartAddress() {
		return !TextUtils.isEmpty(startAddress) ? startAddress : "";
	}

	public String getEndAddress() {
		return !TextUtils.isEmpty(endAddress) ? endAddress : "";
	}

	public String getStartTime() {
		return !TextUtils.isEmpty(startTime) ? startTime : "";
	}

	public String getEndTime() {
		return !TextUtils.isEmpty(endTime) ? endTime : "";
	}

	public String getDistance() {
		return !TextUtils.isEmpty(distance) ? distance : "";
	}

	public String getStatus() {
		return !TextUtils.isEmpty(status) ? status : "";
	}

	public String getOutPrice() {
		return !TextUtils.isEmpty(outPrice) ? outPrice : "";
	}

	public String getPertonPrice() {
		return !TextUtils.isEmpty(pertonPrice) ? pertonPrice : "";
	}


	public String getNote() {
		return !TextUtils.isEmpty(note) ? note : "";
	}

	/**
	 * setId(null) stores "", so getId and the raw field agree after any setter call; only before
	 * the first call does the getter's own check make a difference.
	 */
	public void setId(String id) {
		if (!TextUtils.isEmpty(id)) {
			this.id = id;
		} else {
			this.id = "";
		}
	}

	public void setStartAddress(String startAddress) {
		if (!TextUtils.isEmpty(startAddress)) {
			this.startAddress = startAddress;
		} else {
			this.startAddress = "";
		}
	}

	public void setEndAddress(String endAddress) {
		if (!TextUtils.isEmpty(endAddress)) {
			this.endAddress = endAddress;
		}else{
			this.endAddress = "";
		}
	}

	public void setStartTime(String startTime) {
		if (!TextUtils.isEmpty(startTime)) {
			this.startTime = startTime;
		} else {
			this.startTime = "";
		}
	}

	public void setEndTime(String endTime) {
		if (!TextUtils.isEmpty(endTime)) {
			this.endTime = endTime;
		} else {
			this.endTime = "";
		}
	}

	public void setDistance(String distance) {
		if (!TextUtils.isEmpty(distance)) {
			this.distance = distance;
		} else {
			this.distance = "";
		}
	}

	public void setStatus(String status) {
		if (!TextUtils.isEmpty(status)) {
			this.status = status;
		} else {
			this.status = "";
		}
	}

	public void setOutPrice(String outPrice) {
		if (!TextUtils.isEmpty(outPrice)) {
			this.outPrice = outPrice;
		} else {
			this.outPrice = "";
		}
	}

	public void setPertonPrice(String pertonPrice) {
		if (!TextUtils.isEmpty(pertonPrice)) {
			this.pertonPrice = pertonPrice;
		} else {
			this.pertonPrice = "";
		}
	}

	public void setNote(String note) {
		if (!TextUtils.isEmpty(note)) {
			this.note = note;
		} else {
			this.note = "";
		}
	}

	public String getOutPriceType() {
		return !TextUtils.isEmpty(outPriceType) ? outPriceType : "";
	}

	/**
	 * Any non-empty text is kept, so a value other than the two codes noted on the field is stored
	 * as given.
	 */
	public void setOutPriceType(String outPriceType) {
		if (!TextUtils.isEmpty(outPriceType)) {
			this.outPriceType = outPriceType;
		} else {
			this.outPriceType = "";
		}
	}

}
