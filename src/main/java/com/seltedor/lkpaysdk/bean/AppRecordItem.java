package com.seltedor.lkpaysdk.bean;

/**
 * One pay record. The server's state code is kept as the text the records list shows; two
 * records are the same record when their order ids are equal.
 */
public class AppRecordItem {
	/** State codes of the order list: 3 paid, 1 failed, anything else still pending. */
	private static final int STATE_SUCCESS = 3;
	private static final int STATE_FAIL = 1;

	private String orderId = "";
	private String amount = "";
	private String createData = "";
	private String payTypeName = "";
	private String payChannel = "";
	private String remark = "";
	/**
	 * Holds display text, not the server's code; setOrderStatus(int) is its only setter.
	 */
	private String orderStatus = "";
	private int openType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreateData() {
		return createData;
	}

	public void setCreateData(String createData) {
		this.createData = createData;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int stateCode) {
		// Any code other than 3 or 1, including 0 or an unknown one, shows as "处理中".
		this.orderStatus = stateCode == STATE_SUCCESS ? "成功" : stateCode == STATE_FAIL ? "失败" : "处理中";
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	@Override
	public boolean equals(Object other) {
		// Only orderId counts, so records with the same id are equal even when amount or state
		// differ; a null orderId throws here.
		return other instanceof AppRecordItem && orderId.equals(((AppRecordItem) other).orderId);
	}

	@Override
	public int hashCode() {
		// Uses orderId alone, to stay consistent with equals.
		return orderId.hashCode();
	}
}
