package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 最新抢单委托单(一页一单)
 * 
 */
public class GetNewestOrderData extends BaseData {

	private String totalCount; // 总数 0:无单
	private String id; // 委托单id
	private String preOrderId; // 上一单 0或空:无
	private String nextOrderId; // 下一单 0或空:无
	private String startAddress;
	private String endAddress;
	private String startTime;
	private String endTime;
	private String outPrice;
	private String pertonPrice;
	private String note;
	private String outPriceType;
	private String status; // 1:已抢
	private List<details> details; // 货物信息

	public String getTotalCount() {
		return TextUtils.isEmpty(totalCount) ? "0" : totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getId() {
		return TextUtils.isEmpty(id) ? "" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPreOrderId() {
		return TextUtils.isEmpty(preOrderId) ? "" : preOrderId;
	}

	public void setPreOrderId(String preOrderId) {
		this.preOrderId = preOrderId;
	}

	public String getNextOrderId() {
		return TextUtils.isEmpty(nextOrderId) ? "" : nextOrderId;
	}

	public void setNextOrderId(String nextOrderId) {
		this.nextOrderId = nextOrderId;
	}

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

	public String getStatus() {
		return TextUtils.isEmpty(status) ? "" : status;
	}

	public void setStatus(String status) {
		this.status = status;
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

}
