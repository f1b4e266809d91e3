/*
 * Parses one vehicle's violation summary: the record list plus count, fine and points. Each total
 * comes from the JSON when present and is otherwise derived from the records.
 */
package com.ellaza.violation.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一辆车的违章汇总：未处理条数、罚款、扣分及各条记录
 */
public class ViolationSummaryBean implements Serializable {
	private String untreatedCount = "0";
	private String fine = "0";
	private String deductPoints = "0";
	private List<ViolationRecordBean> records = new ArrayList<ViolationRecordBean>();

	public static ViolationSummaryBean fromJson(JSONObject json) {
		ViolationSummaryBean bean = new ViolationSummaryBean();
		JSONArray array = json.optJSONArray("records");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Array entries that are not objects are skipped.
				if (item != null) {
					bean.records.add(ViolationRecordBean.fromJson(item));
				}
			}
		}
		int fine = 0;
		int points = 0;
		for (ViolationRecordBean record : bean.records) {
			fine += parseInt(record.getFine());
			points += parseInt(record.getDeductPoints());
		}
		// If fine is absent and the records carry fines 200 and 50, fine becomes "250";
		// untreatedCount falls back to the number of records parsed.
		bean.untreatedCount = json.optString("untreatedCount", String.valueOf(bean.records.size()));
		bean.fine = json.optString("fine", String.valueOf(fine));
		bean.deductPoints = json.optString("deductPoints", String.valueOf(points));
		return bean;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getUntreatedCount() {
		return untreatedCount;
	}

	public String getFine() {
		return fine;
	}

	public String getDeductPoints() {
		return deductPoints;
	}

	public List<ViolationRecordBean> getRecords() {
		return records;
	}
}
