/*
 * Request object for LoginManager.login: type picks the flow from the TYPE_ constants, and
 * switchLogin chooses between cached and fresh authorization.
 */
package com.zaltaro.login;

public class LoginParams {
	
	/**
	 * 平台账号登录
	 */
	public static final int TYPE_LK = 0;
	
	/**
	 * 微信登录
	 */
	public static final int TYPE_WECHAT = 1;
	
	/**
	 * QQ登录
	 */
	public static final int TYPE_QQ = 2;
	
	/**
	 * 微信以平台账号登录
	 */
	public static final int TYPE_WECHAT_LK = 3;
	
	/**
	 * QQ以平台账号登录
	 */
	public static final int TYPE_QQ_LK = 4;
	
	/**
	 * xf以平台账号登录
	 */
	public static final int TYPE_XF_LK = 5;
	
	/**
	 * vivo以平台账号登录
	 */
	public static final int TYPE_VIVO_LK = 6;
	
	/**
	 * oppo以平台账号登录
	 */
	public static final int TYPE_OPPO_LK = 7;
	
	/**
	 * 华为以平台账号登录
	 */
	public static final int TYPE_HUAWEI_LK = 8;
	
	/**
	 * 小米以平台账号登录
	 */
	public static final int TYPE_XIAOMI_LK = 9;
	
	public int type = TYPE_LK;
	public String name = "";
	public String password = "";
	
	/**
	 * For the WeChat and QQ platform types, true always reruns authorization; false first tries
	 * the profile cached by an earlier successful login.
	 */
	public boolean switchLogin = false;
	
	@Override
	public String toString() {
		return "LoginParams{" +
				"type=" + type +
				", name='" + name + '\'' +
				", password='" + password + '\'' +
				'}';
	}
}
