package com.brinevan.logistics.data;

import android.text.TextUtils;

/**
 * 
 * 最新抢单委托单(一页一单): 抢单委托单详情,加上翻页用的总数和前后单id
 * 
 */
public class GetNewestOrderData extends GetGrabOrderInfoData {

	private String totalCount; // 总数 0:无单
	private String id; // 委托单id
	private String preOrderId; // 上一单 0或空:无
	private String nextOrderId; // 下一单 0或空:无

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

}
