/*
 * Carries the outcome of each login step: a code, where 0 means success and the default 1 means
 * failure; a message; the platform account fields; and separate WeChat, QQ and XF profile groups.
 * All string fields start as empty strings, so a fresh result holds no nulls. Each
 * set...LoginResult method fills one group and also overwrites code and msg, so merging a provider
 * result into a platform result replaces the platform message.
 */
package com.zaltaro.login;

import java.io.Serializable;

public class LoginResult implements Serializable {
	
	/**
	 * Name strings for the code, message and platform account fields below.
	 */
	final public static String CODE = "code";
	final public static String MSG = "msg";
	final public static String USERTYPE = "userType";
	final public static String USERNAME = "userName";
	final public static String PASSWORD = "password";
	final public static String TOKEN = "token";
	final public static String UID = "uid";

	/**
	 * Starts at 1, so a result whose code was never set reads as a failure.
	 */
	public int code = 1;
	public String msg = "";
	public String userType = "";
	public String userName = "";
	public String password = "";
	public String token = "";
	public String uid = "";
	public String nickname = "";
	public String headimgurl = "";
	public String sex = "";
	public String phone = "";// 是否绑定手机号(1是/0否)
	public String isBind = "";//平台账户是否绑定云帐号

	public String wxNickname = "";// 微信昵称
	public String wxHeadImgUrl = "";//微信头像
	public String wxSex = "";// 性别（1-男；2-女）
	public String wxToken = "";//微信token
	public String wxOpenId = "";// 微信用户标识，针对该公众应用用户唯一
	public String wxUnionid = "";// 微信用户标识，针对一个微信开放平台帐号下的应用来说，用户唯一。
	public String wxProvince = "";//微信省份
	public String wxCity = "";// 微信城市
	public String wxCountry = "";// 微信国家
	
	public String qqOpenid = "";//qq用户的标识
	public String qqToken = "";//qq token
	public String qqNickname = "";//qq 昵称
	public String qqSex = "";//qq 性别
	public String qqHeadImgUrl = "";//qq头像

	//先锋账号登录
	public String xfUserid = "";
	public String xfUsername = "";
	public String xfSex = "";
	public String xfHeadImgUrl = "";

	public String thirdUid = "";

	/**
	 * Leaves every field at its default: code 1 and empty strings.
	 */
	public LoginResult() {

	}

	/**
	 * Used for early failures such as an encryption error, where only code and message matter.
	 */
	public LoginResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Shorter overload: nickname, headimgurl and sex keep whatever values they already had.
	 */
	public void setLkLoginResult(int code, String msg, String userName,
			String password, String userType, String token, String uid,
			String phone) {
		this.code = code;
		this.msg = msg;
		this.userName = userName;
		this.password = password;
		this.userType = userType;
		this.token = token;
		this.uid = uid;
		this.phone = phone;
	}

	public void setLkLoginResult(int code, String msg, String userName,
			String password, String userType, String token, String uid,
			String nickname, String headimgurl, String sex, String phone) {
		this.code = code;
		this.msg = msg;
		this.userName = userName;
		this.password = password;
		this.userType = userType;
		this.token = token;
		this.uid = uid;
		this.nickname = nickname;
		this.headimgurl = headimgurl;
		this.sex = sex;
		this.phone = phone;
	}

	/**
	 * Copies the QQ group plus code and msg from another result; this object's platform fields
	 * stay as they were.
	 */
	public void setQQLoginResult(LoginResult result) {
		this.code = result.code;
		this.msg = result.msg;
		this.qqNickname = result.qqNickname;
		this.qqHeadImgUrl = result.qqHeadImgUrl;
		this.qqSex = result.qqSex;
		this.qqToken = result.qqToken;
		this.qqOpenid = result.qqOpenid;
	}
	
	public void setQQLoginResult(int code, String msg, String qqNickname,
			String qqHeadImgUrl, String qqSex, String qqToken, String qqOpenid) {
		this.code = code;
		this.msg = msg;
		this.qqNickname = qqNickname;
		this.qqHeadImgUrl = qqHeadImgUrl;
		this.qqSex = qqSex;
		this.qqToken = qqToken;
		this.qqOpenid = qqOpenid;
	}

	/**
	 * Copies all nine WeChat fields plus code and msg, leaving the platform fields untouched;
	 * LoginManager merges a WeChat profile into a successful platform result this way.
	 */
	public void setWXLoginResult(LoginResult result) {
		this.code = result.code;
		this.msg = result.msg;
		this.wxNickname = result.wxNickname;
		this.wxHeadImgUrl = result.wxHeadImgUrl;
		this.wxSex = result.wxSex;
		this.wxToken = result.wxToken;
		this.wxOpenId = result.wxOpenId;
		this.wxUnionid = result.wxUnionid;
		this.wxProvince = result.wxProvince;
		this.wxCity = result.wxCity;
		this.wxCountry = result.wxCountry;
	}
	
	public void setWXLoginResult(int code, String msg, String wxNickname,
			String wxHeadImgUrl, String wxSex, String wxToken, String wxOpenId,
			String wxUnionid, String wxProvince, String wxCity, String wxCountry) {
		this.code = code;
		this.msg = msg;
		this.wxNickname = wxNickname;
		this.wxHeadImgUrl = wxHeadImgUrl;
		this.wxSex = wxSex;
		this.wxToken = wxToken;
		this.wxOpenId = wxOpenId;
		this.wxUnionid = wxUnionid;
		this.wxProvince = wxProvince;
		this.wxCity = wxCity;
		this.wxCountry = wxCountry;
	}
	
	//先锋登录后存结果
	public void setXFLoginResult(LoginResult result) {
		this.code = result.code;
		this.msg = result.msg;
		this.xfUsername = result.xfUsername;
		this.xfHeadImgUrl = result.xfHeadImgUrl;
		this.xfSex = result.xfSex;
		this.xfUserid = result.xfUserid;
	}
	
	public void setXFLoginResult(int code, String msg, String xfUsername,
			String xfHeadImgUrl, String xfSex, String xfUserid) {
		this.code = code;
		this.msg = msg;
		this.xfUsername = xfUsername;
		this.xfHeadImgUrl = xfHeadImgUrl;
		this.xfSex = xfSex;
		this.xfUserid = xfUserid;
	}

	public String getThirdUid() {
		return thirdUid;
	}

	public void setThirdUid(String thirdUid) {
		this.thirdUid = thirdUid;
	}

	/**
	 * Lists the code, message, platform, WeChat and QQ fields; the XF fields and thirdUid are not
	 * included.
	 */
	@Override
	public String toString() {
		return "LoginResult [code=" + code + ", msg=" + msg + ", userType="
				+ userType + ", userName=" + userName + ", password="
				+ password + ", token=" + token + ", uid=" + uid
				+ ", nickname=" + nickname + ", headimgurl=" + headimgurl
				+ ", sex=" + sex + ", phone=" + phone + ", isBind=" + isBind
				+ ", wxNickname=" + wxNickname + ", wxHeadImgUrl="
				+ wxHeadImgUrl + ", wxSex=" + wxSex + ", wxToken=" + wxToken
				+ ", wxOpenId=" + wxOpenId + ", wxUnionid=" + wxUnionid
				+ ", wxProvince=" + wxProvince + ", wxCity=" + wxCity
				+ ", wxCountry=" + wxCountry + ", qqOpenid=" + qqOpenid
				+ ", qqToken=" + qqToken + ", qqNickname=" + qqNickname
				+ ", qqSex=" + qqSex + ", qqHeadImgUrl=" + qqHeadImgUrl + "]";
	}

}
