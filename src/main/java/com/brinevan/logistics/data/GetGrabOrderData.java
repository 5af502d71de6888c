/*
 * Carries one page of orders open for bidding: paging counters for the current page, page size,
 * total records and total pages, plus a list of grabOrders entries. Each entry describes a route
 * with its cities, start time, distance, status, read flag, bid flag and pricing. The paging
 * accessors replace null or empty with "0", while most entry accessors replace it with "". The
 * list is stored and returned as given, with no null replacement.
 */
package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.List;

public class GetGrabOrderData extends BaseData {
	private String page; // 当前页
	private String size; // 每页数量
	private String count; // 总记录数
	private String pagenum; // 总页数
	/**
	 * Null if setGrabOrders was never called or was passed null, so code iterating getGrabOrders()
	 * needs a null check.
	 */
	private List<grabOrders> grabOrders;

	public List<grabOrders> getGrabOrders() {
		return grabOrders;
	}

	public void setGrabOrders(List<grabOrders> grabOrders) {
		this.grabOrders = grabOrders;
	}

	public String getPage() {
		// Using "0" rather than "" keeps the value numeric: Integer.parseInt(getPage()) on a
		// missing page gives 0, where "" would throw NumberFormatException.
		return !TextUtils.isEmpty(page) ? page : "0";
	}

	public void setPage(String page) {
		if (!TextUtils.isEmpty(page)) {
			this.page = page;
		} else {
			this.page = "0";
		}
	}

	public String getSize() {
		return !TextUtils.isEmpty(size) ? size : "0";
	}

	public void setSize(String size) {
		if (!TextUtils.isEmpty(size)) {
			this.size = size;
		} else {
			this.size = "0";
		}
	}
	

	public String getCount() {
		return !TextUtils.isEmpty(count) ? count : "0";
	}

	public void setCount(String count) {
		if (!TextUtils.isEmpty(count)) {
			this.count = count;
		} else {
			this.count = "0";
		}
	}

	/**
	 * A missing total reads as "0", so a loop such as page < Integer.parseInt(getPagenum()) ends
	 * at once instead of throwing on an empty string.
	 */
	public String getPagenum() {
		return !TextUtils.isEmpty(pagenum) ? pagenum : "0";
	}

	public void setPagenum(String pagenum) {
		if (!TextUtils.isEmpty(pagenum)) {
			this.pagenum = pagenum;
		} else {
			this.pagenum = "0";
		}
	}

	/**
	 * Non-static inner class, so each grabOrders instance belongs to an enclosing GetGrabOrderData
	 * and must be created through one, as outer.new grabOrders(). Sharing its name with the list
	 * field compiles because Java keeps type names and field names apart.
	 */
	public class grabOrders {

		private String id; // id
		private String startCity;
		private String endCity;
		private String startTime;
		private String status;
		private String content;
		private String isRead; // 是否已读 true为已读
		private String distance; // 公里数
		
		/**
		 * The only accessor pair in grabOrders with no empty check, so this can return null; it
		 * reads autoBiddingFlag, declared just below.
		 */
		public String getAutoBiddingFlag() {
			return autoBiddingFlag;
		}

		public void setAutoBiddingFlag(String autoBiddingFlag) {
			this.autoBiddingFlag = autoBiddingFlag;
		}

		private String autoBiddingFlag ; //是否已竞标 为1时为已竞标，0为未竞标
		private String outPriceType; // 平台字段 1-吨位，2-车次
		private String outPrice; // 出价
		private String pertonPrice;
		private String tradeType;

		public String getTradeType() {//1：普通 2 ：转货
			return !TextUtils.isEmpty(tradeType) ? tradeType : "";
		}

		public void setTradeType(String tradeType) {
			if (!TextUtils.isEmpty(tradeType)) {
				this.tradeType = tradeType;
			} else {
				this.tradeType = "";
			}
		}

		public String getOutPriceType() {
			return !TextUtils.isEmpty(outPriceType) ? outPriceType : "";
		}

		public void setOutPriceType(String outPriceType) {
			if (!TextUtils.isEmpty(outPriceType)) {
				this.outPriceType = outPriceType;
			} else {
				this.outPriceType = "";
			}
		}

		public String getStartCity() {
			return !TextUtils.isEmpty(startCity) ? startCity : "";
		}

		public void setStartCity(String startCity) {
			if (!TextUtils.isEmpty(startCity)) {
				this.startCity = startCity;
			} else {
				this.startCity = "";
			}
		}

		public String getEndCity() {
			return !TextUtils.isEmpty(endCity) ? endCity : "";
		}

		public void setEndCity(String endCity) {
			if (!TextUtils.isEmpty(endCity)) {
				this.endCity = endCity;
			} else {
				this.endCity = "";
			}
		}

		public String getStartTime() {
			return !TextUtils.isEmpty(startTime) ? startTime : "";
		}

		public void setStartTime(String startTime) {
			if (!TextUtils.isEmpty(startTime)) {
				this.startTime = startTime;
			} else {
				this.startTime = "";
			}
		}

		public String getIsRead() {
			return !TextUtils.isEmpty(isRead) ? isRead : "";
		}

		public void setIsRead(String isRead) {
			if (!TextUtils.isEmpty(isRead)) {
				this.isRead = isRead;
			} else {
				this.isRead = "";
			}
		}
		

		public String getStatus() {
			return !TextUtils.isEmpty(status) ? status : "";
		}

		public void setStatus(String status) {
			if (!TextUtils.isEmpty(status)) {
				this.status = status;
			} else {
				this.status = "";
			}
		}
		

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
		
		public String getDistance() {
			return !TextUtils.isEmpty(distance) ? distance : "";
		}

		/**
		 * Kept as text; any non-empty value is stored without checking that it is a number.
		 */
		public void setDistance(String distance) {
			if (!TextUtils.isEmpty(distance)) {
				this.distance = distance;
			} else {
				this.distance = "";
			}
		}

		public String getOutPrice() {
			return !TextUtils.isEmpty(outPrice) ? outPrice : "";
		}

		public void setOutPrice(String outPrice) {
			if (!TextUtils.isEmpty(outPrice)) {
				this.outPrice = outPrice;
			} else {
				this.outPrice = "";
			}
		}

		public String getPertonPrice() {
			return !TextUtils.isEmpty(pertonPrice) ? pertonPrice : "";
		}

		public void setPertonPrice(String pertonPrice) {
			if (!TextUtils.isEmpty(pertonPrice)) {
				this.pertonPrice = pertonPrice;
			} else {
				this.pertonPrice = "";
			}
		}

	}

}
