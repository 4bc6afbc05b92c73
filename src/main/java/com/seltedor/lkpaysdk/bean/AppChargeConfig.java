package com.seltedor.lkpaysdk.bean;

import java.util.List;

/** The charge configuration reply: each pay channel's charge expression. */
public class AppChargeConfig extends AppSimpleMsg {
	/**
	 * No default: stays null until setDataList is called.
	 */
	private List<AppChargeData> dataList;

	public List<AppChargeData> getDataList() {
		return dataList;
	}

	public void setDataList(List<AppChargeData> dataList) {
		this.dataList = dataList;
	}
}
