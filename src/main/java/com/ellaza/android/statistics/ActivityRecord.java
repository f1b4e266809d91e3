/*
 * Snapshot of one session's activity data, serialized as JSON. It holds device time, network time,
 * session id, time since launch and a list of activity maps.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityRecord {
    public long deviceTime;
    public long ntpTime;
    public String sid;
    public ArrayList<HashMap<String, Long>> activities;
    public long duration;
    
    /**
     * ntpTime is -1 if the network clock has never synced.
     */
    public final void fillTimes(Context context) {
        deviceTime = System.currentTimeMillis();
        ntpTime = NetworkClock.getInstance(context).currentTime();
        sid = MobStat.sessionId;
        // duration is set only when the stored launch belongs to this session, otherwise it keeps
        // its earlier value. For example, a launch at 1000 and now at 61000 give 60000 ms.
        if (MobStat.launchInfo != null && MobStat.sessionId.equals(MobStat.launchInfo.sid)) {
            duration = deviceTime - MobStat.launchInfo.deviceTime;
        }
    }
    
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_time", deviceTime);
            json.put("ntp_time", ntpTime);
            json.put("sid", sid == null ? "" : sid);
            json.put("dt", duration);
            
            JSONArray activityArray = new JSONArray();
            // Each map becomes one JSON object. A null or empty list gives an empty atvs array,
            // not a missing key.
            if (activities != null && activities.size() > 0) {
                int size = activities.size();
                for (int i = 0; i < size; i++) {
                    HashMap<String, Long> actMap = activities.get(i);
                    JSONObject actJson = new JSONObject(actMap);
                    activityArray.put(actJson);
                }
            }
            json.put("atvs", activityArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return json.toString();
        }
        return json.toString();
    }
}
