/*
 * Holds the status record of one vehicle's waybill: the current status code, a timestamp for each
 * stage from ordering through loading, transit, unloading and evaluation, and image URLs uploaded
 * at several of those stages. Most setters store "" in place of null or an empty string, and most
 * getters apply the same fallback on read, so those accessors return a non-null String.
 * loadingBillId and three image getters skip that step and return the field as stored.
 */
package com.brinevan.logistics.data;

import android.text.TextUtils;

/**
 * 
 * 获取单车运单状态信息
 *
 */
public class GetCarStatusData extends BaseData {
	/**
	 * Public, so it can also be assigned directly without the setter; neither route replaces null
	 * with "".
	 */
	public String loadingBillId ;
	private String orderTime;//下单时间
	private String waitLoadTime;//待装货时间
	private String loadTime;//装货时间
	private String loadImg;//装货时上传的图片URL
	private String arriveCkTime;//到库时间
	private String arriveCkImg;//到达库区上传的图片URL
	private String transitTime;//在途时间
	private String waitUnloadTime;//待卸货时间
	private String waitUnloadImg;//待卸货上传的图片URL
	private String unloadTime;//卸货时间
	private String unloadImg;//卸货上传的图片URL
	private String evaluate;//0:未评价 1:好评 2:中评 3:差评
	private String evaluateTime;//评价时间
	private String currStatus;
	private String otherPriceImg; //其它费用上传图片
	
	public String getLoadingBillId() {
		return loadingBillId;
	}

	public void setLoadingBillId(String loadingBillId) {
		this.loadingBillId = loadingBillId;
	}

	public String getOtherPriceImg() {
		// TextUtils.isEmpty is true for both null and "", so this covers a field never set as well
		// as one set to empty; a string of spaces is not empty and is returned as is.
		return !TextUtils.isEmpty(otherPriceImg) ? otherPriceImg : "";
	}

	public void setOtherPriceImg(String otherPriceImg) {
		// setOtherPriceImg(null) stores "", so after any setter call the field is non-null and the
		// getter's own check only matters before the first call.
		if (!TextUtils.isEmpty(otherPriceImg)) {
			this.otherPriceImg = otherPriceImg;
		} else {
			this.otherPriceImg = "";
		}
	}

	/**
	 * Returns the field as stored: "" after setArriveCkImg(null), but null if the setter was never
	 * called.
	 */
	public String getArriveCkImg() {
		return arriveCkImg;
	}

	public void setArriveCkImg(String arriveCkImg) {
		if (!TextUtils.isEmpty(arriveCkImg)) {
			this.arriveCkImg = arriveCkImg;
		} else {
			this.arriveCkImg = "";
		}
	}

	/**
	 * Also returns the raw field; transitImg is declared below these methods, which Java allows
	 * for fields.
	 */
	public String getTransitImg() {
		return transitImg;
	}

	public void setTransitImg(String transitImg) {
		if (!TextUtils.isEmpty(transitImg)) {
			this.transitImg = transitImg;
		} else {
			this.transitImg = "";
		}
	}

	private String transitImg; //在途上传图片

	public String getWaitUnloadImg() {
		return waitUnloadImg;
	}

	public void setWaitUnloadImg(String waitUnloadImg) {
		if (!TextUtils.isEmpty(waitUnloadImg)) {
			this.waitUnloadImg = waitUnloadImg;
		} else {
			this.waitUnloadImg = "";
		}
	}

	public String getEvaluateTime() {
		return !TextUtils.isEmpty(evaluateTime) ? evaluateTime : "";
	}

	public void setEvaluateTime(String evaluateTime) {
		if (!TextUtils.isEmpty(evaluateTime)) {
			this.evaluateTime = evaluateTime;
		} else {
			this.evaluateTime = "";
		}
	}

	public String getOrderTime() {
		return !TextUtils.isEmpty(orderTime) ? orderTime : "";
	}

	public String getWaitLoadTime() {
		return !TextUtils.isEmpty(waitLoadTime) ? waitLoadTime : "";
	}

	public String getLoadTime() {
		return !TextUtils.isEmpty(loadTime) ? loadTime : "";
	}

	public String getArriveCkTime() {
		return !TextUtils.isEmpty(arriveCkTime) ? arriveCkTime : "";
	}

	public void setArriveCkTime(String arriveCkTime) {
		if (!TextUtils.isEmpty(arriveCkTime)) {
			this.arriveCkTime = arriveCkTime;
		} else {
			this.arriveCkTime = "";
		}
	}

	public String getLoadImg() {
		return !TextUtils.isEmpty(loadImg) ? loadImg : "";
	}

	public String getTransitTime() {
		return !TextUtils.isEmpty(transitTime) ? transitTime : "";
	}

	public String getWaitUnloadTime() {
		return !TextUtils.isEmpty(waitUnloadTime) ? waitUnloadTime : "";
	}

	public String getUnloadTime() {
		return !TextUtils.isEmpty(unloadTime) ? unloadTime : "";
	}

	public String getUnloadImg() {
		return !TextUtils.isEmpty(unloadImg) ? unloadImg : "";
	}

	public String getEvaluate() {
		return !TextUtils.isEmpty(evaluate) ? evaluate : "";
	}

	// 单车运单状态 0未接单 1已接单 2待装货  3到库  4已装货（在途） 5在途异常 6待卸货上传图片 7卸货（待收货） 8已收货(可以评价) 9取消运单 10已评
	public String getCurrStatus() {
		// An unset status reads as "", which matches none of the numeric codes listed above, so a
		// call like getCurrStatus().equals("3") gives false rather than a NullPointerException.
		return !TextUtils.isEmpty(currStatus) ? currStatus : "";
	}

	/**
	 * setOrderTime(null) and setOrderTime("") both store ""; any other text is kept with no check
	 * of the time format.
	 */
	public void setOrderTime(String orderTime) {
		if (!TextUtils.isEmpty(orderTime)) {
			this.orderTime = orderTime;
		} else {
			this.orderTime = "";
		}
	}

	public void setWaitLoadTime(String waitLoadTime) {
		if (!TextUtils.isEmpty(waitLoadTime)) {
			this.waitLoadTime = waitLoadTime;
		} else {
			this.waitLoadTime = "";
		}
	}

	public void setLoadTime(String loadTime) {
		if (!TextUtils.isEmpty(loadTime)) {
			this.loadTime = loadTime;
		} else {
			this.loadTime = "";
		}
	}

	

	public void setLoadImg(String loadImg) {
		if (!TextUtils.isEmpty(loadImg)) {
			this.loadImg = loadImg;
		} else {
			this.loadImg = "";
		}
	}

	public void setTransitTime(String transitTime) {
		if (!TextUtils.isEmpty(transitTime)) {
			this.transitTime = transitTime;
		} else {
			this.transitTime = "";
		}
	}

	public void setWaitUnloadTime(String waitUnloadTime) {
		if (!TextUtils.isEmpty(waitUnloadTime)) {
			this.waitUnloadTime = waitUnloadTime;
		} else {
			this.waitUnloadTime = "";
		}
	}

	public void setUnloadTime(String unloadTime) {
		if (!TextUtils.isEmpty(unloadTime)) {
			this.unloadTime = unloadTime;
		} else {
			this.unloadTime = "";
		}
	}

	public void setUnloadImg(String unloadImg) {
		if (!TextUtils.isEmpty(unloadImg)) {
			this.unloadImg = unloadImg;
		} else {
			this.unloadImg = "";
		}
	}

	/**
	 * Any non-empty text is kept, so a value outside the listed evaluation codes, such as "5", is
	 * stored as given.
	 */
	public void setEvaluate(String evaluate) {
		if (!TextUtils.isEmpty(evaluate)) {
			this.evaluate = evaluate;
		} else {
			this.evaluate = "";
		}
	}

	public void setCurrStatus(String currStatus) {
		if (!TextUtils.isEmpty(currStatus)) {
			this.currStatus = currStatus;
		} else {
			this.currStatus = "";
		}
	}
	

}
