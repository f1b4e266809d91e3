/*
 * Holds one error record's device and network timestamps plus its text, and serialises them to a
 * JSON string for a log row; a null content is written as an empty string.
 */
package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorData {
	

	/** 设备时间戳，单位毫秒 */
	public long deviceTime;
	
	/** 网络时间 */
	public long ntpTime;
	
	/** 错误/异常堆栈日志 */
	public String content;
	
	
	public final String toJson(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("device_time", deviceTime);
			jsonObject.put("ntp_time", ntpTime);
			jsonObject.put("ct", content == null ? "" : content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
