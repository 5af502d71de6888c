package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 
 * 我的账单
 * 
 */
public class MyBillData extends BaseData {

	private ArrayList<MyBillBean> accInfo;

	public int getCount() {
		return accInfo == null ? 0 : accInfo.size();
	}

	public Object getItem(int position) {
		return accInfo != null && position < accInfo.size() ? accInfo.get(position) : null;
	}

	public ArrayList<MyBillBean> getAccInfo() {
		return accInfo;
	}

	public void setAccInfo(ArrayList<MyBillBean> accInfo) {
		this.accInfo = accInfo;
	}

	/**
	 * 追加下一页
	 */
	public void addMoreToList(ArrayList<MyBillBean> more) {
		if (accInfo == null) {
			accInfo = new ArrayList<MyBillBean>();
		}
		accInfo.addAll(more);
	}

	public class MyBillBean {
		private String orderId; // 订单号
		private String price; // 金额
		private String createTime; // 时间
		private String status; // 状态

		public String getOrderId() {
			return TextUtils.isEmpty(orderId) ? "" : orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getPrice() {
			return TextUtils.isEmpty(price) ? "" : price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCreateTime() {
			return TextUtils.isEmpty(createTime) ? "" : createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getStatus() {
			return TextUtils.isEmpty(status) ? "" : status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}

}
