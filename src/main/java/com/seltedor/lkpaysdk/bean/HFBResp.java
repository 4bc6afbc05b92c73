/*
 * Carries the Heepay bill fields next to the AppSimpleMsg outcome. setData copies them out of the
 * server's JSON, and the getters hand them on unchanged.
 */
package com.seltedor.lkpaysdk.bean;

import org.json.JSONObject;

/** The Heepay order reply: the bill the Heepay init request is made for, signed by the server. */
public class HFBResp extends AppSimpleMsg {
	private String agentId = "";
	private String agentBillId = "";
	private String agentBillTime = "";
	private String notifyUrl = "";
	private String userIp = "";
	private String sign = "";

	/**
	 * optString returns an empty string for a missing key, so absent fields come out empty rather
	 * than null. Each call overwrites all six fields.
	 */
	public void setData(JSONObject data) {
		agentId = data.optString("agent_id");
		agentBillId = data.optString("agent_bill_id");
		agentBillTime = data.optString("agent_bill_time");
		notifyUrl = data.optString("notify_url");
		userIp = data.optString("user_ip");
		sign = data.optString("sign");
	}

	public String getAgentId() {
		return agentId;
	}

	public String getAgentBillId() {
		return agentBillId;
	}

	public String getAgentBillTime() {
		return agentBillTime;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getUserIp() {
		return userIp;
	}

	public String getSign() {
		return sign;
	}
}
