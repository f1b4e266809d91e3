/*
 * Record of one device event: session, event id, label, count and duration. toJson writes it as a
 * flat JSON object.
 */
package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备记录表
 */
public final class DeviceLogRecord {
    public long      deviceTime;//当前设备时间
    public long      ntpTime;//网络时间
    public String    sid;//sesson id 
    public String    eid;//事件ID
    public String    lab;//标签
    public int       acc;//计数
    public long      du;//持续时间
    
    /**
     * 序列化成json
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_time", deviceTime);
            json.put("ntp_time", ntpTime);
            // Null strings are written as empty strings, so every key is present in the output.
            json.put("sid", sid == null ? "" : sid);
            json.put("eid",eid == null ? "" : eid);
            json.put("lab", lab == null ? "" : lab);
            json.put("acc", acc);
            json.put("du", du);
        } catch (JSONException e) {
            // On failure the object built so far is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
