package com.seltedor.lkpaysdk.data;

/** The signed-in user the pay SDK pays for: the account shown and the token sent. */
public class UserInfo {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final UserInfo instance = new UserInfo();

	/**
	 * Shown in the pay confirm dialog's text.
	 */
	private String account = "";
	private String accessToken = "";

	public static UserInfo getInstance() {
		return instance;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
