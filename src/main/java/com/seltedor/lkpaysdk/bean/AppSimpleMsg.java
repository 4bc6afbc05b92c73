package com.seltedor.lkpaysdk.bean;

/**
 * A server reply's outcome: whether it succeeded, its message, and the raw code of replies that
 * carry one. The other reply beans add their data to it.
 */
public class AppSimpleMsg {
	/**
	 * False by default, so a reply that never sets it reads as failed.
	 */
	private boolean result;
	private String msg = "";
	/**
	 * Zero for replies that carry no code.
	 */
	private int retCode;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
}
