package com.seltedor.lkpaysdk.bean;

/** The Alipay order reply: the order the server made. */
public class AppAlipay extends AppSimpleMsg {
	/**
	 * Starts empty, not null; AlipayFragment puts it into out_trade_no.
	 */
	private String orderId = "";

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
