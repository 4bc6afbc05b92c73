package com.seltedor.lkpaysdk.bean;

/** The shop order reply: the order the server made. */
public class AppShopPayResult extends AppSimpleMsg {
	/**
	 * Empty by default; ShopPayFragment hands it to the wallet as the order id.
	 */
	private String orderId = "";

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
