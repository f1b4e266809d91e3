/*
 * One violation record read from a JSON object. Every field is kept as text; a missing fine or
 * deduction defaults to "0", and other missing fields become empty strings.
 */
package com.ellaza.violation.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一条违章记录
 */
public class ViolationRecordBean implements Serializable {
	private String date;
	private String address;
	private String action;
	private String fine;
	private String deductPoints;

	public static ViolationRecordBean fromJson(JSONObject json) {
		ViolationRecordBean bean = new ViolationRecordBean();
		bean.date = json.optString("date");
		bean.address = json.optString("address");
		bean.action = json.optString("action");
		// These defaults let ViolationSummaryBean add up records that omit the amounts.
		bean.fine = json.optString("fine", "0");
		bean.deductPoints = json.optString("deductPoints", "0");
		return bean;
	}

	public String getDate() {
		return date;
	}

	public String getAddress() {
		return address;
	}

	public String getAction() {
		return action;
	}

	public String getFine() {
		return fine;
	}

	public String getDeductPoints() {
		return deductPoints;
	}
}
