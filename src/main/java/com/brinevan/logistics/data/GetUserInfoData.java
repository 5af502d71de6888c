/*
 * Holds a member's account details: member id, username, reserved mobile number, name, ID card
 * number and entity name. Every setter and getter maps null or "" to a fallback, "0" for memberId
 * and "" for the rest, so no getter here returns null.
 */
package com.brinevan.logistics.data;

import android.text.TextUtils;

/**
 * 
 * 获取用户信息
 * 
 */
public class GetUserInfoData extends BaseData {
	private String memberId;// 会员 id
	private String username;// 账号
	private String mobile; //预留手机号
	private String name; //姓名
	private String card; //身份证
	private String memberName; //实体姓名
	
	public String getMemberId() {
		// The "0" fallback keeps the id numeric, so Long.parseLong(getMemberId()) gives 0 for a
		// missing id instead of throwing; a check for a missing id must compare against "0", not
		// "".
		return TextUtils.isEmpty(memberId) ? "0" : memberId;
	}

	public void setMemberId(String memberId) {
		if (!TextUtils.isEmpty(memberId)) {
			this.memberId = memberId;
		} else {
			this.memberId = "0";
		}
	}

	public String getUsername() {
		return TextUtils.isEmpty(username) ? "" : username;
	}

	public void setUsername(String username) {
		if (!TextUtils.isEmpty(username)) {
			this.username = username;
		} else {
			this.username = "";
		}
	}

	public String getMobile() {
		return TextUtils.isEmpty(mobile) ? "" : mobile;
	}

	public void setMobile(String mobile) {
		if (!TextUtils.isEmpty(mobile)) {
			this.mobile = mobile;
		} else {
			this.mobile = "";
		}
	}

	public String getName() {
		return TextUtils.isEmpty(name) ? "" : name;
	}

	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			this.name = name;
		} else {
			this.name = "";
		}
	}
	
	public String getCard() {
		return TextUtils.isEmpty(card) ? "" : card;
	}

	public void setCard(String card) {
		if (!TextUtils.isEmpty(card)) {
			this.card = card;
		} else {
			this.card = "";
		}
	}
	
	public String getMemberName() {
		return TextUtils.isEmpty(memberName) ? "" : memberName;
	}

	public void setMemberName(String memberName) {
		if (!TextUtils.isEmpty(memberName)) {
			this.memberName = memberName;
		} else {
			this.memberName = "";
		}
	}
	
}
