package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 
 * 我的司机列表
 * 
 */
public class DriverCarData extends BaseData {

	private ArrayList<driversBase> drivers;

	public int getCount() {
		return drivers == null ? 0 : drivers.size();
	}

	public Object getItem(int position) {
		return drivers != null && position < drivers.size() ? drivers.get(position) : null;
	}

	public ArrayList<driversBase> getDrivers() {
		return drivers;
	}

	public void setDrivers(ArrayList<driversBase> drivers) {
		this.drivers = drivers;
	}

	public class driversBase {
		private String driverId; // 司机id
		private String driverCid; // 身份证号
		private String driverName; // 姓名
		private String driverMobile; // 手机号

		public String getDriverId() {
			return TextUtils.isEmpty(driverId) ? "" : driverId;
		}

		public void setDriverId(String driverId) {
			this.driverId = driverId;
		}

		public String getDriverCid() {
			return TextUtils.isEmpty(driverCid) ? "" : driverCid;
		}

		public void setDriverCid(String driverCid) {
			this.driverCid = driverCid;
		}

		public String getDriverName() {
			return TextUtils.isEmpty(driverName) ? "" : driverName;
		}

		public void setDriverName(String driverName) {
			this.driverName = driverName;
		}

		public String getDriverMobile() {
			return TextUtils.isEmpty(driverMobile) ? "" : driverMobile;
		}

		public void setDriverMobile(String driverMobile) {
			this.driverMobile = driverMobile;
		}
	}

}
