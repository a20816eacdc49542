/*
 * Holds one reply of the pay gateway as plain strings, each with a getter and setter and no
 * checks, so every field starts null and keeps whatever text is set, empty strings included.
 * Nothing here parses numbers or flags: state, orderAmount and the rest stay text, and converting
 * or comparing them is left to whoever reads the reply. An instance keeps no link to the request
 * it answers.
 */
package com.example.xqtwxpaysdk;

/** One reply of the pay gateway, as XqtPayForWX reads it. */
public class TransitWX {
	private String state;
	private String url;
	/**
	 * Names the pay channel. The tests drive an "xy" channel, whose order goes on to the pay
	 * plug-in with token_id and appid, and an "h5pay" channel, which opens a page instead.
	 */
	private String sdk;
	/**
	 * Token the gateway issued for the order. It reaches the plug-in unchanged, as
	 * xyOrderReachesThePlugInWithTheServersToken checks against the gateway's own record.
	 */
	private String token_id;
	private String appid;
	private String customerid;
	private String sdcustomno;
	private String orderAmount;
	private String cardno;
	private String noticeurl;
	private String backurl;
	private String remarks;
	private String mark;
	private String zftype;
	private String vsystem;
	private String appname;
	private String appcom;
	private String sign;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSdk() {
		return sdk;
	}

	public void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public String getToken_id() {
		return token_id;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public String getSdcustomno() {
		return sdcustomno;
	}

	public void setSdcustomno(String sdcustomno) {
		this.sdcustomno = sdcustomno;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getNoticeurl() {
		return noticeurl;
	}

	public void setNoticeurl(String noticeurl) {
		this.noticeurl = noticeurl;
	}

	public String getBackurl() {
		return backurl;
	}

	public void setBackurl(String backurl) {
		this.backurl = backurl;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getZftype() {
		return zftype;
	}

	public void setZftype(String zftype) {
		this.zftype = zftype;
	}

	public String getVsystem() {
		return vsystem;
	}

	public void setVsystem(String vsystem) {
		this.vsystem = vsystem;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppcom() {
		return appcom;
	}

	public void setAppcom(String appcom) {
		this.appcom = appcom;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
