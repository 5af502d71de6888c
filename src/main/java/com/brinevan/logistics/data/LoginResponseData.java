/*
 * Holds the login reply fields as strings and never hands back null. Each getter substitutes a
 * default when its field is null or empty, and each setter stores that same default in place of
 * empty input. The id fields userId and memberId default to "0", while every other field defaults
 * to "". Because the getters apply the default again, a field filled without its setter still
 * reads as its default.
 */
package com.brinevan.logistics.data;

import android.text.TextUtils;

public class LoginResponseData extends BaseData{

	private String tgPage;
	private String isPush;
	private String userId;
	private String memberId;
	private String name;
	private String memberName;
	private String type;// 用户类型
	
	private String submitFrec;
	
	
	public String getTgPage() {
		return TextUtils.isEmpty(tgPage)?"":tgPage;
	}

	public void setTgPage(String tgPage) {
		if (!TextUtils.isEmpty(tgPage)) {
			this.tgPage = tgPage;
		}else {
			this.tgPage = "";
		}
	}

	public String getIsPush() {
		return TextUtils.isEmpty(isPush) ? "" : isPush;
	}


	/**
	 * Falls back to "0", not "", so a missing id reads as the digit zero; null and "" both give
	 * "0", and getMemberId follows the same rule.
	 */
	public String getUserId() {
		return TextUtils.isEmpty(userId)? "0" : userId;
	}

	public String getMemberId() {
		return TextUtils.isEmpty(memberId) ? "0" : memberId;
	}

	public String getName() {
		return TextUtils.isEmpty(name) ? "" : name;
	}

	public String getMemberName() {
		return TextUtils.isEmpty(memberName) ? "" : memberName;
	}

	public String getType() {
		return TextUtils.isEmpty(type) ? "" : type;
	}
	
	public String getSubmitFrec() {// 货主提交频率
		return TextUtils.isEmpty(submitFrec) ? "" : submitFrec;
	}

	public void setIsPush(String isPush) {
		if (!TextUtils.isEmpty(isPush)) {
			this.isPush = isPush;
		}else {
			this.isPush = "";
		}
	}

	/**
	 * Empty or null input is stored as "0", matching the getter's default, so getUserId returns
	 * the same value whether or not this setter ran.
	 */
	public void setUserId(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			this.userId = userId;
		}else {
			this.userId = "0";
		}
	}

	public void setMemberId(String memberId) {
		if (!TextUtils.isEmpty(memberId)) {
			this.memberId = memberId;
		}else {
			this.memberId = "0";
		}
	}

	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			this.name = name;
		}else {
			this.name = "";
		}
	}

	public void setMemberName(String memberName) {
		if (!TextUtils.isEmpty(memberName)) {
			this.memberName = memberName;
		}else {
			this.memberName = "";
		}
	}

	public void setType(String type) {
		if (!TextUtils.isEmpty(type)) {
			this.type = type;
		}else {
			this.type = "";
		}
	}
	
	public void setSubmitFrec(String submitFrec) {// 货主提交频率
		if (!TextUtils.isEmpty(submitFrec)) {
			this.submitFrec = submitFrec;
		}else {
			this.submitFrec = "";
		}
	}

}
