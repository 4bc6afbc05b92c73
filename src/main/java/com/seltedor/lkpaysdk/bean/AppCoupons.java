package com.seltedor.lkpaysdk.bean;

import java.util.List;

/** The user's coupons of one state. */
public class AppCoupons extends AppSimpleMsg {
	/**
	 * No default, unlike the string fields: null until setList is called.
	 */
	private List<AppCouponItem> list;

	public List<AppCouponItem> getList() {
		return list;
	}

	public void setList(List<AppCouponItem> list) {
		this.list = list;
	}
}
