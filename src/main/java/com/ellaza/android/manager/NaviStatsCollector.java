/*
 * Gathers the details of one navigation trip and posts them as a JSON body to a collection
 * endpoint. The details are user and device identifiers, start and end times, remaining time, and
 * a start and end point. A single shared instance holds this state. Callers fill it through
 * setters, call collect with a non-empty key, and may then call reset to clear the per-trip
 * fields. userId and guid are not touched by reset, and isEmpty reports whether the per-trip
 * fields are back at their reset values.
 */
package com.ellaza.android.manager;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerFactory;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviStatsCollector {
    
    /**
     * 一级码
     */
    public static final String PRIMARY_CODE = "g02"; 
    /**
     * 二级码
     */
    public static final String SECONDARY_CODE = "g84";
    
    /**
     * The instance is created when InstanceHolder is first initialized, which the JVM does once,
     * on the first call here.
     */
    public static NaviStatsCollector getInstance() {
        return InstanceHolder.instance;
    }

    private NaviStatsCollector() {}

    /** 用户ID */
    private String userId;
    /** 手机标识 */
    private String guid;
    private String inGb;
    /** 开始导航的时间 */
    private long startNaviTime;
    /** 结束导航的时间 */
    private long endNaviTime;
    /** 剩余时间 */
    private int naviSurplusTime;
    private Poi2 startPoi;
    private Poi2 endPoi;

    /**
     * The key becomes the ak query parameter and must be non-null and non-empty, otherwise
     * IllegalArgumentException is thrown before any request is built. Field values are read at the
     * moment of the call.
     */
    public void collect(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("key should not be empty !");
        }
        String url = String.format("http://alp.collect-service.example/destination/collect?ak=%1$s", key);
        HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();
        handler.setRequest(url, HttpHandler.HttpRequestType.POST);
        // add Headers
        handler.addHeader("Content-Type", "application/json");
        // set PostData
        JSONObject json = new JSONObject();
        try {
            // Null strings are sent as empty strings, so every key is always present in the body.
            json.put("userId", userId == null ? "" : userId);
            json.put("guid", guid == null ? "" : guid);
            json.put("inGb", inGb == null ? "" : inGb);
            json.put("startNaviTime", startNaviTime);
            json.put("endNaviTime", endNaviTime);
            json.put("naviSurplusTime", naviSurplusTime);
            
            JSONObject pois = new JSONObject();
            // The pois object is attached before it is filled. The parent keeps a reference to it,
            // so the points put afterwards still appear in the serialized body.
            json.put("pois", pois);
            
            // poiToJson dereferences its argument, so both startPoi and endPoi must be set before
            // collect.
            pois.put("startPoi", poiToJson(startPoi));
            pois.put("endPoi", poiToJson(endPoi));
            
            // Post data is set only if every put and the UTF-8 encoding succeed. On either
            // exception the stack trace is printed and the code still goes on to start the
            // request.
            handler.setPostData(json.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setCacheType(HttpHandler.CacheType.NOCACHE);
        handler.setGzipEnabled(false);
        handler.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int result, String resultMessage,
                    byte[] resultBytes) {
                 
            }
        });
        handler.startGroupRequest();
    }

    public void setInGb(String inGb) {
        this.inGb = inGb;
    }

    public void setStartNaviTime(long startNaviTime) {
        this.startNaviTime = startNaviTime;
    }

    public void setEndNaviTime(long endNaviTime) {
        this.endNaviTime = endNaviTime;
    }

    public void setNaviSurplusTime(int naviSurplusTime) {
        this.naviSurplusTime = naviSurplusTime;
    }

    public void setStartPoi(Poi2 startPoi) {
        this.startPoi = startPoi;
    }

    public void setEndPoi(Poi2 endPoi) {
        this.endPoi = endPoi;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getInGb() {
        return inGb;
    }

    public long getStartNaviTime() {
        return startNaviTime;
    }

    public long getEndNaviTime() {
        return endNaviTime;
    }

    public int getNaviSurplusTime() {
        return naviSurplusTime;
    }

    public Poi2 getStartPoi() {
        return startPoi;
    }

    public Poi2 getEndPoi() {
        return endPoi;
    }

    /**
     * Sets exactly the fields that isEmpty checks back to null or zero, so isEmpty returns true
     * right after this call. userId and guid keep their values across trips.
     */
    public void reset() {
        startPoi = null;
        endPoi = null;
        inGb = null;
        startNaviTime = 0L;
        endNaviTime = 0L;
        naviSurplusTime = 0;
    }

    /**
     * Ignores userId and guid. For example, after reset followed by only setUserId("u1"), this
     * still returns true, but setting startNaviTime to 1 makes it false.
     */
    public boolean isEmpty() {
        return startPoi == null && endPoi == null 
                && inGb == null 
                && startNaviTime == 0L && endNaviTime == 0L
                && naviSurplusTime == 0;
    }
    
    
    /**
     * String fields that are null become "". destSource is an int, so a point whose source was
     * never set is sent with 0.
     */
    private JSONObject poiToJson(Poi2 poi) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("destName", poi.destName == null ? "" : poi.destName);
        json.put("remarkName", poi.remarkName == null ? "" : poi.remarkName);
        json.put("nid", poi.nid == null ? "" : poi.nid);
        json.put("origPoint", poi.origPoint == null ? "" : poi.origPoint);
        json.put("naviPoint", poi.naviPoint == null ? "" : poi.naviPoint);
        json.put("destSource", poi.destSource);
        return json;
    }

    /**
     * The fields are private, yet poiToJson reads them directly, which the enclosing class is
     * allowed to do for a nested class.
     */
    public static class Poi2 {
        private String destName;
        private String remarkName;
        /** 路线点nid */
        private String nid;
        /** 路线点的经纬度 */
        private String origPoint;
        /** 路线点实际的经纬度 */
        private String naviPoint;
        private int destSource;

        /** 路线点名称 */
        public String getDestName() {
            return destName;
        }

        public void setDestName(String destName) {
            this.destName = destName;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        /** 路线点nid */
        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        /** 路线点的经纬度 */
        public String getOrigPoint() {
            return origPoint;
        }

        public void setOrigPoint(String origPoint) {
            this.origPoint = origPoint;
        }

        /** 路线点实际的经纬度 */
        public String getNaviPoint() {
            return naviPoint;
        }

        public void setNaviPoint(String naviPoint) {
            this.naviPoint = naviPoint;
        }

        public int getDestSource() {
            return destSource;
        }

        public void setDestSource(int destSource) {
            this.destSource = destSource;
        }
    }

    /**
     * Holding the instance in a nested class defers its creation until getInstance first touches
     * this class.
     */
    private static final class InstanceHolder {
        private static final NaviStatsCollector instance = new NaviStatsCollector();
    }

    
    @Retention(RetentionPolicy.SOURCE)
    @interface Marker {}
    
}
