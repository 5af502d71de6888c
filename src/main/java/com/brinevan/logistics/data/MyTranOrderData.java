/*
 * Carries one page of transport orders with paging figures and a vehicle count, all kept as
 * strings. The outer getters and setters map null or empty values to "", so callers can show them
 * without null checks. tranOrders itself is returned as stored and may be null. Each TranOrders
 * entry describes an order's route, times, distance, linked vehicles and related bill ids; most of
 * its fields are normalised to "" and a few are left raw.
 */
package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;

public class MyTranOrderData extends BaseData {

	private String vehicleCount;
	private String page;
	private String size;
	private String count;
	private String pagenum;
	/**
	 * Not defaulted: it stays null until setTranOrders runs, so callers must check it before
	 * iterating.
	 */
	private ArrayList<TranOrders> tranOrders;

/**
 *	司机待发布订单数量
 *
 * */
	public String getVehicleCount() {
		return TextUtils.isEmpty(vehicleCount)? "" : vehicleCount;
	}

	/**
	 * Empty input overwrites an earlier value with "", so a later call with null clears the count
	 * instead of leaving it.
	 */
	public void setVehicleCount(String vehicleCount) {
		if (TextUtils.isEmpty(vehicleCount)) {
			this.vehicleCount = "";
		} else {
			this.vehicleCount = vehicleCount;
		}
	}

	/**
	 * The paging values page, size, count and pagenum are strings. A caller that needs numbers
	 * must handle "", since that is what a missing value reads as.
	 */
	public String getPage() {
		return TextUtils.isEmpty(page) ? "" : page;
	}

	public void setPage(String page) {
		if (TextUtils.isEmpty(page)) {
			this.page = "";
		} else {
			this.page = page;
		}
	}

	public String getSize() {
		return TextUtils.isEmpty(size) ? "" : size;
	}

	public void setSize(String size) {
		if (TextUtils.isEmpty(size)) {
			this.size = "";
		} else {
			this.size = size;
		}
	}

	public String getCount() {
		return TextUtils.isEmpty(count) ? "" : count;
	}

	public void setCount(String count) {
		if (TextUtils.isEmpty(count)) {
			this.count = "";
		} else {
			this.count = count;
		}
	}

	public String getPagenum() {
		return TextUtils.isEmpty(pagenum) ? "" : pagenum;
	}

	public void setPagenum(String pagenum) {
		if (TextUtils.isEmpty(pagenum)) {
			this.pagenum = "";
		} else {
			this.pagenum = pagenum;
		}
	}

	public ArrayList<TranOrders> getTranOrders() {
		return tranOrders;
	}

	public void setTranOrders(ArrayList<TranOrders> tranOrders) {
		this.tranOrders = tranOrders;
	}

	/**
	 * Non-static inner class whose instances each belong to an enclosing MyTranOrderData.
	 */
	public class TranOrders {
		private String id;
		private String publishTime;
		private String status;
		private String startAddress;
		private String endAddress;
		private String startTime;
		private String endTime;
		private String distance;
		private String cars;
		private String carids;
		private String loadingBillId;/*装车单ID*/
		private String loadingStatusName;
		private String wayBillId;/*运单id*/
		private String carStatus;//车辆审核状态
		private String driverId;
		/**
		 * driverId, loadingBillId, loadingStatusName and carStatus pass through untouched, so
		 * their getters can return null, unlike the other fields of this class.
		 */
		public String getDriverId() {
			return driverId;
		}

		public void setDriverId(String driverId) {
			this.driverId = driverId;
		}
		public String getLoadingBillId() {
			return loadingBillId;
		}

		public void setLoadingBillId(String loadingBillId) {
			this.loadingBillId = loadingBillId;
		}

		public String getLoadingStatusName() {
			return loadingStatusName;
		}

		public void setLoadingStatusName(String loadingStatusName) {
			this.loadingStatusName = loadingStatusName;
		}

		public String getWayBillId() {
			return wayBillId;
		}

		/**
		 * The setter maps empty input to "", but the getter returns the field raw, so wayBillId
		 * still reads null if this setter never ran.
		 */
		public void setWayBillId(String wayBillId) {
			if(TextUtils.isEmpty(wayBillId)){
				this.wayBillId ="";
			} else {
				this.wayBillId = wayBillId;
			}
		}

		/**
		 * 车辆审核状态
		 * @return
		 */
		public String getCarStatus() {
			return carStatus;
		}


		public void setCarStatus(String carStatus) {
			this.carStatus = carStatus;
		}

		/**
		 * 车辆id字符串
		 */
		public String getCarids() {
			// Returns the combined vehicle id text as it was received. Splitting it into single
			// ids is up to the caller, and an absent value gives "" instead of null.
			return TextUtils.isEmpty(carids) ? "" : carids;
		}

		public void setCarids(String carids) {
			if (TextUtils.isEmpty(carids)) {
				this.carids = "";
			} else {
				this.carids = carids;
			}
		}

		public String getId() {
			return TextUtils.isEmpty(id) ? "" : id;
		}

		public void setId(String id) {
			if (TextUtils.isEmpty(id)) {
				this.id = "";
			} else {
				this.id = id;
			}
		}

		public String getPublishTime() {
			return TextUtils.isEmpty(publishTime) ? "" : publishTime;
		}

		public void setPublishTime(String publishTime) {
			if (TextUtils.isEmpty(publishTime)) {
				this.publishTime = "";
			} else {
				this.publishTime = publishTime;
			}
		}

		public String getStatus() {
			return TextUtils.isEmpty(status) ? "" : status;
		}
		
		public void setStatus(String status) {
			if (TextUtils.isEmpty(status)) {
				this.status = "";
			} else {
				this.status = status;
			}
		}
		
		public String getStartAddress() {
			return TextUtils.isEmpty(startAddress) ? "" : startAddress;
		}
		
		public void setStartAddress(String startAddress) {
			if (TextUtils.isEmpty(startAddress)) {
				this.startAddress = "";
			} else {
				this.startAddress = startAddress;
			}
		}
		
		public String getEndAddress() {
			return TextUtils.isEmpty(endAddress) ? "" : endAddress;
		}
		
		public void setEndAddress(String endAddress) {
			if (TextUtils.isEmpty(endAddress)) {
				this.endAddress = "";
			} else {
				this.endAddress = endAddress;
			}
		}
		
		public String getStartTime() {
			return TextUtils.isEmpty(startTime) ? "" : startTime;
		}
		
		public void setStartTime(String startTime) {
			if (TextUtils.isEmpty(startTime)) {
				this.startTime = "";
			} else {
				this.startTime = startTime;
			}
		}

		public String getEndTime() {
			return TextUtils.isEmpty(endTime) ? "" : endTime;
		}

		public void setEndTime(String endTime) {
			if (TextUtils.isEmpty(endTime)) {
				this.endTime = "";
			} else {
				this.endTime = endTime;
			}
		}

		public String getDistance() {
			return TextUtils.isEmpty(distance) ? "" : distance;
		}

		public void setDistance(String distance) {
			if (TextUtils.isEmpty(distance)) {
				this.distance = "";
			} else {
				this.distance = distance;
			}
		}

		/**
		 * Returns the stored plate list text unchanged; going by the setter's note it is a
		 * delimited list, and "" stands for none.
		 */
		public String getCars() {
			return TextUtils.isEmpty(cars) ? "" : cars;
		}

		/**
		 * 车牌号列表 分割；
		 */
		public void setCars(String cars) {
			if (TextUtils.isEmpty(cars)) {
				this.cars = "";
			} else {
				this.cars = cars;
			}
		}

	}

}
