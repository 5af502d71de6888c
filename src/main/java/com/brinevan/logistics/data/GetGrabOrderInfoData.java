package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 抢单委托单详情
 * 
 */
public class GetGrabOrderInfoData extends BaseData {

	private String startAddress; // 起运地
	private String endAddress; // 到达地
	private String startTime; // 运货时间
	private String endTime; // 到货时间
	private String outPrice; // 运费
	private String pertonPrice; // 每吨价钱
	private String note; // 备注
	private String outPriceType; // 运费类型
	private String restTime; // 报价倒计时(秒)
	private String tradePrice; // 已报价格
	private String status; // 0:可提交
	private String autoBiddingFlag; // 1:自动派车,须选司机
	private List<details> details; // 货物信息
	private List<attentionDriver> attentionDriver; // 关注司机

	public String getStartAddress() {
		return TextUtils.isEmpty(startAddress) ? "" : startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return TextUtils.isEmpty(endAddress) ? "" : endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getStartTime() {
		return TextUtils.isEmpty(startTime) ? "" : startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return TextUtils.isEmpty(endTime) ? "" : endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOutPrice() {
		return TextUtils.isEmpty(outPrice) ? "" : outPrice;
	}

	public void setOutPrice(String outPrice) {
		this.outPrice = outPrice;
	}

	public String getPertonPrice() {
		return TextUtils.isEmpty(pertonPrice) ? "" : pertonPrice;
	}

	public void setPertonPrice(String pertonPrice) {
		this.pertonPrice = pertonPrice;
	}

	public String getNote() {
		return TextUtils.isEmpty(note) ? "" : note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getOutPriceType() {
		return TextUtils.isEmpty(outPriceType) ? "" : outPriceType;
	}

	public void setOutPriceType(String outPriceType) {
		this.outPriceType = outPriceType;
	}

	public String getRestTime() {
		// 为空时按"0"(已结束),调用处会直接parseLong
		return TextUtils.isEmpty(restTime) ? "0" : restTime;
	}

	public void setRestTime(String restTime) {
		this.restTime = restTime;
	}

	public String getTradePrice() {
		return TextUtils.isEmpty(tradePrice) ? "" : tradePrice;
	}

	public void setTradePrice(String tradePrice) {
		this.tradePrice = tradePrice;
	}

	public String getStatus() {
		return TextUtils.isEmpty(status) ? "" : status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAutoBiddingFlag() {
		return TextUtils.isEmpty(autoBiddingFlag) ? "" : autoBiddingFlag;
	}

	public void setAutoBiddingFlag(String autoBiddingFlag) {
		this.autoBiddingFlag = autoBiddingFlag;
	}

	/**
	 * 不返回null,调用处直接取size()
	 */
	public List<details> getDetails() {
		if (details == null) {
			details = new ArrayList<details>();
		}
		return details;
	}

	public void setDetails(List<details> details) {
		this.details = details;
	}

	public List<attentionDriver> getAttentionDriver() {
		return attentionDriver;
	}

	public void setAttentionDriver(List<attentionDriver> attentionDriver) {
		this.attentionDriver = attentionDriver;
	}

	/**
	 * 货物信息
	 */
	public class details {
		private String content; // 货物名称

		public String getContent() {
			return TextUtils.isEmpty(content) ? "" : content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/**
	 * 关注的司机
	 */
	public class attentionDriver {
		private String carId;
		private String vehicleId; // 车牌号
		private String driverName;
		private String driverId;

		public String getCarId() {
			return TextUtils.isEmpty(carId) ? "" : carId;
		}

		public void setCarId(String carId) {
			this.carId = carId;
		}

		public String getVehicleId() {
			return TextUtils.isEmpty(vehicleId) ? "" : vehicleId;
		}

		public void setVehicleId(String vehicleId) {
			this.vehicleId = vehicleId;
		}

		public String getDriverName() {
			return TextUtils.isEmpty(driverName) ? "" : driverName;
		}

		public void setDriverName(String driverName) {
			this.driverName = driverName;
		}

		public String getDriverId() {
			return TextUtils.isEmpty(driverId) ? "" : driverId;
		}

		public void setDriverId(String driverId) {
			this.driverId = driverId;
		}
	}

}
