package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 
 * 我的账单:对账单(queryType 10),未开票(20),已开票(30)
 * 
 */
public class GetMyAccInfoData extends BaseData {

	private String settleClerkMobile; // 结算员电话
	private String pagenum; // 总页数
	private ArrayList<Account> account; // 对账单
	private ArrayList<CanBilling> canBilling; // 未开票
	private ArrayList<HasBilling> hasBilling; // 已开票

	public String getSettleClerkMobile() {
		return TextUtils.isEmpty(settleClerkMobile) ? "" : settleClerkMobile;
	}

	public void setSettleClerkMobile(String settleClerkMobile) {
		this.settleClerkMobile = settleClerkMobile;
	}

	public String getPagenum() {
		return TextUtils.isEmpty(pagenum) ? "0" : pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	public ArrayList<Account> getAccount() {
		return account;
	}

	public void setAccount(ArrayList<Account> account) {
		this.account = account;
	}

	public ArrayList<CanBilling> getCanBilling() {
		return canBilling;
	}

	public void setCanBilling(ArrayList<CanBilling> canBilling) {
		this.canBilling = canBilling;
	}

	public ArrayList<HasBilling> getHasBilling() {
		return hasBilling;
	}

	public void setHasBilling(ArrayList<HasBilling> hasBilling) {
		this.hasBilling = hasBilling;
	}

	/**
	 * 对账单明细(static: 结算单详情的明细GetMyAccDetailInfoData.Detail与它相同)
	 */
	public static class Account {
		private String startAddress; // 起运地
		private String destAddress; // 到达地
		private String settleAmount; // 金额
		private String waybillId; // 运单号
		private String purchaseQuantity; // 吨数
		private String feeTypeName; // 运费/加工费

		public String getStartAddress() {
			return TextUtils.isEmpty(startAddress) ? "" : startAddress;
		}

		public void setStartAddress(String startAddress) {
			this.startAddress = startAddress;
		}

		public String getDestAddress() {
			return TextUtils.isEmpty(destAddress) ? "" : destAddress;
		}

		public void setDestAddress(String destAddress) {
			this.destAddress = destAddress;
		}

		public String getSettleAmount() {
			return TextUtils.isEmpty(settleAmount) ? "0" : settleAmount;
		}

		public void setSettleAmount(String settleAmount) {
			this.settleAmount = settleAmount;
		}

		public String getWaybillId() {
			return TextUtils.isEmpty(waybillId) ? "" : waybillId;
		}

		public void setWaybillId(String waybillId) {
			this.waybillId = waybillId;
		}

		public String getPurchaseQuantity() {
			return TextUtils.isEmpty(purchaseQuantity) ? "" : purchaseQuantity;
		}

		public void setPurchaseQuantity(String purchaseQuantity) {
			this.purchaseQuantity = purchaseQuantity;
		}

		public String getFeeTypeName() {
			return TextUtils.isEmpty(feeTypeName) ? "" : feeTypeName;
		}

		public void setFeeTypeName(String feeTypeName) {
			this.feeTypeName = feeTypeName;
		}
	}

	/**
	 * 未开票的结算单
	 */
	public class CanBilling {
		private String settleId; // 结算单id
		private String paymentCode; // 单据号
		private String createDate; // 日期
		private String settleWayName; // 开票方式
		private String taxRate; // 费率
		private String invoiceTitle; // 发票抬头
		private String settleAmount; // 金额
		private String taxAmount; // 税额

		public String getSettleId() {
			return TextUtils.isEmpty(settleId) ? "" : settleId;
		}

		public void setSettleId(String settleId) {
			this.settleId = settleId;
		}

		public String getPaymentCode() {
			return TextUtils.isEmpty(paymentCode) ? "" : paymentCode;
		}

		public void setPaymentCode(String paymentCode) {
			this.paymentCode = paymentCode;
		}

		public String getCreateDate() {
			return TextUtils.isEmpty(createDate) ? "" : createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getSettleWayName() {
			return TextUtils.isEmpty(settleWayName) ? "" : settleWayName;
		}

		public void setSettleWayName(String settleWayName) {
			this.settleWayName = settleWayName;
		}

		public String getTaxRate() {
			return TextUtils.isEmpty(taxRate) ? "" : taxRate;
		}

		public void setTaxRate(String taxRate) {
			this.taxRate = taxRate;
		}

		public String getInvoiceTitle() {
			return TextUtils.isEmpty(invoiceTitle) ? "" : invoiceTitle;
		}

		public void setInvoiceTitle(String invoiceTitle) {
			this.invoiceTitle = invoiceTitle;
		}

		public String getSettleAmount() {
			return TextUtils.isEmpty(settleAmount) ? "0" : settleAmount;
		}

		public void setSettleAmount(String settleAmount) {
			this.settleAmount = settleAmount;
		}

		public String getTaxAmount() {
			return TextUtils.isEmpty(taxAmount) ? "0" : taxAmount;
		}

		public void setTaxAmount(String taxAmount) {
			this.taxAmount = taxAmount;
		}
	}

	/**
	 * 已开票的结算单
	 */
	public class HasBilling extends CanBilling {
		private String invoiceCode; // 发票号
		private String paymentStatus; // 10:未付款

		public String getInvoiceCode() {
			return TextUtils.isEmpty(invoiceCode) ? "" : invoiceCode;
		}

		public void setInvoiceCode(String invoiceCode) {
			this.invoiceCode = invoiceCode;
		}

		public String getPaymentStatus() {
			return TextUtils.isEmpty(paymentStatus) ? "" : paymentStatus;
		}

		public void setPaymentStatus(String paymentStatus) {
			this.paymentStatus = paymentStatus;
		}
	}

}
