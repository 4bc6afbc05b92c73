package com.seltedor.lkpaysdk.bean;

import java.util.List;

/** The pay configuration reply: one entry for each pay class the user may pay with. */
public class AppPayConfig extends AppSimpleMsg {
	/**
	 * No default, unlike the string fields: null until setAppPayDatas is called.
	 */
	private List<AppPayData> appPayDatas;

	public List<AppPayData> getAppPayDatas() {
		return appPayDatas;
	}

	public void setAppPayDatas(List<AppPayData> appPayDatas) {
		this.appPayDatas = appPayDatas;
	}
}
