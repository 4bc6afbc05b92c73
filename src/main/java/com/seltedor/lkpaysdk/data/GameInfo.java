package com.seltedor.lkpaysdk.data;

/** The game the pay SDK pays for: its app id and key, and its WeChat app and merchant ids. */
public class GameInfo {
	/**
	 * Created when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static final GameInfo instance = new GameInfo();

	/**
	 * Every field starts empty; the setters are plain writes.
	 */
	private String appId = "";
	private String appKey = "";
	private String wxAppId = "";
	private String wxMchId = "";

	public static GameInfo getInstance() {
		return instance;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	public void setWxMchId(String wxMchId) {
		this.wxMchId = wxMchId;
	}
}
