/*
 * Holds one coupon's data and turns parenthesised millisecond timestamps into display dates as
 * they are set. Start, end and use times pass through formatDate in the constructor and setters.
 * Setting the treasure amount also recomputes presentNum.
 */
package com.seltedor.lkpaysdk.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppCouponItem {
	String startTime;
	String endTime;
	long activitiesTypeTreasure;
	int presentNum;
	boolean locked;
	String code;
	String activitiesTypeName;
	int num1;
	String useDate;
	long useDateTime;

	/**
	 * The text fields are set to empty strings without calling formatDate, so an item built this
	 * way has no parsed dates until the setters run.
	 */
	public AppCouponItem() {
		super();
		this.startTime = "";
		this.endTime = "";
		this.code = "";
		this.activitiesTypeName = "";
		this.useDate = "";
	}
	public AppCouponItem(String startTime, String endTime, long activitiesTypeTreasure, String code, String activitiesTypeName, int num1) {
		super();
		this.startTime = formatDate(startTime);
		this.endTime = formatDate(endTime);
		this.activitiesTypeTreasure = activitiesTypeTreasure;
		this.code = code;
		this.activitiesTypeName = activitiesTypeName;
		this.num1 = num1;
		// Integer division truncates, so a treasure of 250000 gives a presentNum of 2.
		this.presentNum = (int) (activitiesTypeTreasure / 100000);
	}

	public long getUseDateTime() {
		return useDateTime;
	}

	public void setUseDateTime(long useDateTime) {
		this.useDateTime = useDateTime;
	}

	public int getPresentNum() {
		return presentNum;
	}

	public void setPresentNum(int presentNum) {
		this.presentNum = presentNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = formatDate(startTime);
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = formatDate(endTime);
	}

	public long getActivitiesTypeTreasure() {
		return activitiesTypeTreasure;
	}

	public void setActivitiesTypeTreasure(long activitiesTypeTreasure) {
		this.activitiesTypeTreasure = activitiesTypeTreasure;
		this.presentNum = (int) (activitiesTypeTreasure / 100000);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getActivitiesTypeName() {
		return activitiesTypeName;
	}

	public void setActivitiesTypeName(String activitiesTypeName) {
		this.activitiesTypeName = activitiesTypeName;
	}

	public int getNum1() {
		return num1;
	}

	public void setNum1(int num1) {
		this.num1 = num1;
	}

	public String getUseDate() {
		return useDate;
	}

	public void setUseDate(String useDate) {
		this.useDate = formatDate(useDate);
		// useDateTime keeps the raw timestamp parsed from the unformatted argument. Input without
		// a '(' before a ')' makes substring or parseLong throw, as in formatDate.
		this.useDateTime = Long.parseLong(useDate.substring(useDate.indexOf('(') + 1, useDate.indexOf(')')));
	}

	private String formatDate(String jsonDate) {
		// Takes the text between the first '(' and the first ')' as milliseconds since the epoch.
		String temp = jsonDate.substring(jsonDate.indexOf('(') + 1, jsonDate.indexOf(')'));
		Long timestamp = Long.parseLong(temp);
		timestamp = timestamp - 28800000;// 减去8小时
		// Month and day are not zero-padded while hours and minutes are, and SimpleDateFormat uses
		// the device's default time zone.
		String sdate = new SimpleDateFormat("yyyy.M.d HH:mm").format(new Date(timestamp));
		return sdate;
	}

	@Override
	public String toString() {
		// Divides by 10000 to state the reward in units of ten thousand, so num1 100 with a
		// treasure of 250000 reads 充值满100元送25万金币.
		return "充值满" + num1 + "元送" + (activitiesTypeTreasure/10000) + "万金币";
	}
}
