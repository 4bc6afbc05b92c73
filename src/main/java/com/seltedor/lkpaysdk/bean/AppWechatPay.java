package com.seltedor.lkpaysdk.bean;

/** The WeChat order reply: the order the server made and its amount. */
public class AppWechatPay extends AppSimpleMsg {
	/**
	 * Kept as text; WechatPayFragment hands it to the wallet without parsing it.
	 */
	private String amount = "";
	private String orderId = "";

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
