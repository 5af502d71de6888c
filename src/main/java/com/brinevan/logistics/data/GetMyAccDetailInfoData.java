package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 
 * 结算单详情
 * 
 */
public class GetMyAccDetailInfoData extends BaseData {

	private String paymentCode; // 单据号
	private String createDate; // 日期
	private String settleWayName; // 开票方式
	private String taxRate; // 费率
	private String invoiceCustBank; // 开户行
	private String invoiceCustAccount; // 账号
	private String invoiceTitle; // 发票抬头
	private String settleAmount; // 金额
	private String taxAmount; // 税额
	private String invoiceCode; // 发票号
	private String invoiceStatus; // 30:已开票
	private String imagePath; // 发票图片
	private ArrayList<Detail> detail; // 明细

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

	public String getInvoiceCustBank() {
		return TextUtils.isEmpty(invoiceCustBank) ? "" : invoiceCustBank;
	}

	public void setInvoiceCustBank(String invoiceCustBank) {
		this.invoiceCustBank = invoiceCustBank;
	}

	public String getInvoiceCustAccount() {
		return TextUtils.isEmpty(invoiceCustAccount) ? "" : invoiceCustAccount;
	}

	public void setInvoiceCustAccount(String invoiceCustAccount) {
		this.invoiceCustAccount = invoiceCustAccount;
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

	public String getInvoiceCode() {
		return TextUtils.isEmpty(invoiceCode) ? "" : invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getInvoiceStatus() {
		return TextUtils.isEmpty(invoiceStatus) ? "" : invoiceStatus;
	}

	public void setInvoiceStatus(String invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public String getImagePath() {
		return TextUtils.isEmpty(imagePath) ? "" : imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public ArrayList<Detail> getDetail() {
		return detail;
	}

	public void setDetail(ArrayList<Detail> detail) {
		this.detail = detail;
	}

	/**
	 * 明细,字段与对账单明细相同
	 */
	public class Detail extends GetMyAccInfoData.Account {
	}

}
