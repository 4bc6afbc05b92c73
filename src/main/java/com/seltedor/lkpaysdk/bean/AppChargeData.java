/*
 * Holds three string fields with getters and setters, each starting as an empty string rather than
 * null, so reading an unset field gives "".
 */
package com.seltedor.lkpaysdk.bean;

public class AppChargeData {
	private String typeCode = "";
	private String expression1 = "";
	private String payFlatCode = "";

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getExpression1() {
		return expression1;
	}

	public void setExpression1(String expression1) {
		this.expression1 = expression1;
	}


	public String getPayFlatCode() {
		return payFlatCode;
	}

	public void setPayFlatCode(String payFlatCode) {
		this.payFlatCode = payFlatCode;
	}

}
