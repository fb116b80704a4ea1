/*
 * Plain holder for the signed-in user's profile, body and pregnancy details, shipping address,
 * linked QQ and Weibo accounts, and login state, filled by setters and read by getters. Every
 * field is independent: nothing here keeps them consistent, so loginType is not checked against
 * the qq or wb ids, and a partly filled address is possible. Dates and measurements are kept as
 * text, and no format is checked when they are set.
 */
package com.zalvidor.model;

/**
 * 登录用户的信息。loginType 为登录方式："1" QQ，"2" 微博，"3" 手机号；
 * nowSearchCity 为定位得到的当前城市。
 */
public class UserInfo {
	private String uid;
	private String nickName;
	private String avatar;
	private String sex;
	/**
	 * The field name is spelled brithday, and so are its accessors getBrithday and setBrithday.
	 */
	private String brithday;
	private String country;
	private String city;
	private String email;
	/**
	 * Kept as text like the other dates; whoever reads it must parse it in the same format it was
	 * written in.
	 */
	private String bb_birthtime;
	/**
	 * An int status that defaults to 0 until it is set; its text form is kept apart in
	 * period_status_dec, and the two are not kept in step.
	 */
	private int period_status;
	private String period_status_dec;
	private String parturition;
	/**
	 * Defaults to false for a new instance until setQiandao is called.
	 */
	private boolean qiandao;
	private String phone_num;
	/**
	 * The four consignee fields make up one shipping address, but each one is set on its own.
	 */
	private String consignee_address;
	private String consignee_name;
	private String consignee_phone;
	private String consignee_zip_code;
	private String signature;
	private String qq_nickName;
	private String wb_nickName;
	/**
	 * The QQ and Weibo ids are set on their own, next to the matching nicknames, and either may be
	 * null when that account is not linked.
	 */
	private String qq_openid;
	private String wb_uid;
	private String height;
	private String maritalStatus;
	/**
	 * Set apart from city, so the profile city and the located city can differ.
	 */
	private String nowSearchCity;
	/**
	 * Starts as "" rather than null, so getLoginType does not return null unless
	 * setLoginType(null) is called.
	 */
	private String loginType = "";
	/**
	 * Only a getter is present, so it stays 0 for any instance built through the setters alone.
	 */
	private int is_apply;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBrithday() {
		return brithday;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBb_birthtime() {
		return bb_birthtime;
	}

	public void setBb_birthtime(String bb_birthtime) {
		this.bb_birthtime = bb_birthtime;
	}

	public void setPeriod_status(int period_status) {
		this.period_status = period_status;
	}

	public void setPeriod_status_dec(String period_status_dec) {
		this.period_status_dec = period_status_dec;
	}

	public String getParturition() {
		return parturition;
	}

	public void setParturition(String parturition) {
		this.parturition = parturition;
	}

	public boolean isQiandao() {
		return qiandao;
	}

	public void setQiandao(boolean qiandao) {
		this.qiandao = qiandao;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getConsignee_address() {
		return consignee_address;
	}

	public void setConsignee_address(String consignee_address) {
		this.consignee_address = consignee_address;
	}

	public String getConsignee_name() {
		return consignee_name;
	}

	public void setConsignee_name(String consignee_name) {
		this.consignee_name = consignee_name;
	}

	public String getConsignee_phone() {
		return consignee_phone;
	}

	public void setConsignee_phone(String consignee_phone) {
		this.consignee_phone = consignee_phone;
	}

	public String getConsignee_zip_code() {
		return consignee_zip_code;
	}

	public void setConsignee_zip_code(String consignee_zip_code) {
		this.consignee_zip_code = consignee_zip_code;
	}

	/**
	 * Capitalised names: callers must use Getsignature and Setsignature, not getSignature and
	 * setSignature.
	 */
	public String Getsignature() {
		return signature;
	}

	public void Setsignature(String signature) {
		this.signature = signature;
	}

	public String getQq_nickName() {
		return qq_nickName;
	}

	public void setQq_nickName(String qq_nickName) {
		this.qq_nickName = qq_nickName;
	}

	public String getWb_nickName() {
		return wb_nickName;
	}

	public void setWb_nickName(String wb_nickName) {
		this.wb_nickName = wb_nickName;
	}

	public String getQq_openid() {
		return qq_openid;
	}

	public void setQq_openid(String qq_openid) {
		this.qq_openid = qq_openid;
	}

	public String getWb_uid() {
		return wb_uid;
	}

	public void setWb_uid(String wb_uid) {
		this.wb_uid = wb_uid;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getNowSearchCity() {
		return nowSearchCity;
	}

	public void setNowSearchCity(String nowSearchCity) {
		this.nowSearchCity = nowSearchCity;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public int getIs_apply() {
		return is_apply;
	}
}
