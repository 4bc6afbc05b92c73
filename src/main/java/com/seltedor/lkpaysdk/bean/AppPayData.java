/*
 * Holds one pay class entry of the pay configuration reply. Setters fill every field, but only the
 * class name, client flag, pay type and pay class have getters. getMoneyList turns the selectMoney
 * text into a list of amounts.
 */
package com.seltedor.lkpaysdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One pay class of the pay configuration. SelectMoney lists its amounts, separated by commas.
 */
public class AppPayData {
	private String id = "";
	private String className = "";
	private String clientFlag = "";
	private boolean fixMoney;
	private String payType = "";
	private String payClass = "";
	private String parentId = "";
	private String selectMoney = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClientFlag() {
		return clientFlag;
	}

	public void setClientFlag(String clientFlag) {
		this.clientFlag = clientFlag;
	}

	public void setFixMoney(boolean fixMoney) {
		this.fixMoney = fixMoney;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayClass() {
		return payClass;
	}

	public void setPayClass(String payClass) {
		this.payClass = payClass;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setSelectMoney(String selectMoney) {
		this.selectMoney = selectMoney;
	}

	/** The amounts of SelectMoney; never null, since a listed pay type shows its tab. */
	public List<String> getMoneyList() {
		List<String> list = new ArrayList<String>();
		// Each comma-separated piece is trimmed, and empty pieces are dropped. For example, "
		// 10,,20 " splits into " 10", "" and "20 ", which gives ["10", "20"]. The default empty
		// text splits into one empty piece, so the result is an empty list.
		for (String money : selectMoney.split(",")) {
			if (money.trim().length() > 0) {
				list.add(money.trim());
			}
		}
		return list;
	}
}
