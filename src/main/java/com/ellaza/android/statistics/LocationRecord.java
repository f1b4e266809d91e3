/*
 * Record of one location fix for a session: device and network times, launch count, coordinates,
 * altitude, accuracy, fix time and city. toJson flattens it to JSON.
 */
package com.ellaza.android.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置记录表
 */
public final class LocationRecord {
    public long    deviceTime;//当前设备时间
    public long    ntpTime;  //网络基准时间
    public int     firstUse;//第几次启动
    public String  sid;     //当前sesson id
    public double  lat;     //纬度
    public double  lon;     //经度
    public double  altitude;//高度
    public double  accuracy;//精度
    public long    locationTime;//位置更新时间
    public String  city;        //当前所在城市
    
    /**
     * 序列化成json
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_time", deviceTime);
            json.put("ntp_time", ntpTime);
            json.put("first_use", firstUse);
            // Null sid and city become empty strings, so their keys are always emitted. Numeric
            // fields are written as they are.
            json.put("sid", sid == null ? "" : sid);
            json.put("lat", lat);
            json.put("lon", lon);
            json.put("accuracy", accuracy);
            json.put("altitude", altitude);
            json.put("location_time", locationTime);
            json.put("city", city == null ? "" : city);
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still serialized and returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
