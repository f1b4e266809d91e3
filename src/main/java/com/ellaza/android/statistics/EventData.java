/*
 * Holds one key-value event with its timestamps, session and event IDs, extra pairs and duration,
 * and serialises it to the JSON stored in an "eventkv" log row.
 */
package com.ellaza.android.statistics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventData {

	/** 设备时间戳，单位毫秒 */
	public long deviceTime;

	/** 网络时间 */
	public long ntpTime;

	/** Session ID，表示一次完整的应用使用过程 */
	public String sessionId;

	/** 事件ID，对应事件的唯一标识 */
	public String eventId;
	
	/** 用户自定义扩充字段 */
	public HashMap<String, String> extra;

	/** 事件时长 */
	public long duration;

	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("device_time", deviceTime);
			json.put("ntp_time", ntpTime);
			json.put("sid", sessionId == null ? "" : sessionId);
			json.put("eid", eventId == null ? "" : eventId);
			// A null extra map is still written, as an empty JSON object.
			JSONObject jExtra = new JSONObject(extra == null ? new HashMap<String, String>() : extra);
			json.put("extra", jExtra);
			json.put("du", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
