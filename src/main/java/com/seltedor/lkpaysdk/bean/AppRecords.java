/*
 * Reply bean that adds one page's AppRecordItem list to the AppSimpleMsg outcome fields.
 */
package com.seltedor.lkpaysdk.bean;

import java.util.List;

/** One page of the user's pay records. */
public class AppRecords extends AppSimpleMsg {
	private List<AppRecordItem> appRecordItems;

	public List<AppRecordItem> getAppRecordItems() {
		return appRecordItems;
	}

	public void setAppRecordItems(List<AppRecordItem> appRecordItems) {
		this.appRecordItems = appRecordItems;
	}
}
