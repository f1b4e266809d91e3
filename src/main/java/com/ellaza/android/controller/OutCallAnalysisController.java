/*
 * Reads the intents that start the app from outside and turns them into Poi objects for
 * OutCallActionController to show, route to or search for. Either setIntent stores an intent for
 * the no-argument callAnalysis, or callAnalysis(Intent) is called directly. It resets isOutCall,
 * passes the intent through the shouldHandleIntent version gate, then handles either a navigation
 * shortcut action (a favorite lookup through FavoriteProviderUtil) or an ACTION_VIEW URI, which
 * parseExternalData splits by scheme and hands to the string parsers. Coordinates are stored on
 * Poi as ints scaled by 100000. The single instance keeps per-call state in fields (intent,
 * requestType, requestSource, peripheryVersionCode), and parsePeripheryJson must run before
 * isVersionMatched reads that limit.
 */
package com.ellaza.android.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.bean.outcall.Body;
import com.ellaza.android.bean.outcall.Data;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.CoordinateUtil;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.UrlParamParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析外部激活的行为，比如打开别的地图客户端，分享客户端，第三方激活等
 */
@AspectAnnotation
public class OutCallAnalysisController {

    /**
     * Holder idiom: INSTANCE is built once, when InstanceHolder is first accessed, and the
     * constructor is private, so all callers share the fields below.
     */
    public static final class InstanceHolder {
        public static final OutCallAnalysisController INSTANCE = new OutCallAnalysisController();
    }

    /**
     * Request kind codes; of these, only TYPE_HTTP, TYPE_GEO, TYPE_MAPBAR_NAV and TYPE_NAV are
     * assigned to requestType in this class.
     */
    public final static int TYPE_NONE      = 1000;
    public final static int TYPE_HTTP      = 1001;
    public final static int TYPE_GEO       = 1002;
    public final static int TYPE_AB_GEO    = 1003;
    public final static int TYPE_ABDEST    = 1004;
    public final static int TYPE_FAVOR     = 1005;
    public final static int TYPE_MAPBAR_GEO    = 1006;
    public final static int TYPE_CALL      = 1007;
    public final static int TYPE_SMS       = 1008;
    public final static int TYPE_CONTENT   = 1009;
    public final static int TYPE_NAV       = 1010;
    public final static int TYPE_MAPBAR_NAV= 1011;
    public final static int TYPE_MAPBAR = 1012;


    /**
     * Request origin codes; SOURCE_WEB and SOURCE_MAPBAR are the two that parseExternalData
     * assigns to requestSource.
     */
    public final static int SOURCE_WEB      = 2000;
    public final static int SOURCE_2001     = 2001;
    public final static int SOURCE_2002     = 2002;
    public final static int SOURCE_2003     = 2003;
    public final static int SOURCE_2004     = 2004;
    public final static int SOURCE_MAPBAR   = 2005;
    public final static int SOURCE_2006     = 2006;
    public final static int SOURCE_2007     = 2007;
    public final static int SOURCE_2008     = 2008;
    public final static int SOURCE_2009     = 2009;

    /**
     * Values of the shortcut intent's "flag" extra: FLAG_NAME matches a frequent address by its
     * fit name, and FLAG_INDEX passes the name to FavoriteProviderUtil.queryShortcutPoi.
     */
    public final static int FLAG_NAME = 1;
    public final static int FLAG_INDEX = 2;
    private Intent intent;
    /**
     * shortcutAction is compared with the intent action in callAnalysis. parsePeripheryJson resets
     * peripheryVersionCode on every mapbar link, and isVersionMatched reads it.
     */
    private String shortcutAction = "cn.com.tiros.android.navidog.navishortcut", peripheryVersionCode;
    /**
     * Both fields start at 0, which matches no TYPE_ or SOURCE_ constant, and a scheme branch sets
     * them before it parses.
     */
    private int requestType = 0;
    private LocationManager2 manager;

    private int requestSource = 0;

    /**
     * Static, so it is shared across the process: setIntent sets it to true, and
     * callAnalysis(Intent) sets it back to false on entry, even when the intent is null.
     */
    public static boolean isOutCall = false;
    /**
     * Stores the intent for the no-argument callAnalysis; a later call replaces it.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
        isOutCall = true;
        if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
            Log.d(LogTag.OUT_CALL, " -->> , this = " + this + ", isOutCall = " + isOutCall);
        }
    }

    private OutCallAnalysisController() {
        manager = LocationManager2.getInstance();
    }

    /**
     * 具体解析入口
     */
    public void callAnalysis() {
        // Uses the intent stored by setIntent; if none was stored, the field is null and the
        // overload returns at once.
        callAnalysis(intent);
        
    }

    /**
     * 具体解析入口
     */
    public void callAnalysis(@Nullable Intent intent) {
        // The flag is cleared before the null check, so any analysis attempt ends the out-call
        // state.
        isOutCall = false;
        if (intent == null) {
            return;
        }

        if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
            Log.d(LogTag.OUT_CALL, " -->> , this = " + this);
        }
        // Only mapbar-scheme URIs can be rejected here, when their periphery version limit does
        // not match; all other intents pass.
        if (shouldHandleIntent(intent)) {
            if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
                Log.i(LogTag.OUT_CALL, " -->> , this = " + this + ",  = " + intent.getAction());
            }

            if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
                Log.d(LogTag.OUT_CALL, " -->> " + intent.getAction());
            }

            Bundle bundle = intent.getExtras();

            // Shortcut branch: the extras must carry a "name" string and an int "flag" that
            // selects how the name is resolved.
            if (shortcutAction.equals(intent.getAction())) {
                if (bundle != null) {
                    String shortcutName = null; // 名字
                    int flag = 0; // 标示符 名字或索引

                    // Bundle.getInt returns 0 for a missing key, so the flag test goes through
                    // StringUtil.isNull like the name test; the entry is used only when neither
                    // check rejects it.
                    if (!StringUtil.isNull(bundle.getString("name"))
                        && !StringUtil.isNull(bundle.getInt("flag"))) {
                        flag = bundle.getInt("flag");
                        shortcutName = bundle.getString("name");
                        if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
                            Log.i(LogTag.OUT_CALL, " -->> , shortcutName = "
                                + shortcutName);
                        }

                        Poi shortcutPoi = null;

                        // Linear scan of the frequent addresses in list order; the first Poi whose
                        // fit name equals the shortcut name wins, and later duplicates are
                        // ignored.
                        if (flag == FLAG_NAME) {
                            List<Poi> ofenList = FavoriteProviderUtil
                                .queryOfenAddresses(
                                    GlobalUtil.getContext(), true);
                            for (Poi ofenPoi : ofenList) {
                                if (ofenPoi.getFitName().equals(shortcutName)) {
                                    shortcutPoi = ofenPoi;
                                    break;
                                }
                            }
                        } else if (flag == FLAG_INDEX) {
                            // The shortcut name is passed with -1 as the third argument of the
                            // favorite lookup.
                            shortcutPoi = FavoriteProviderUtil
                                .queryShortcutPoi(
                                    GlobalUtil.getContext(),
                                    shortcutName, -1);
                        }

                        if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
                            Log.i(LogTag.OUT_CALL, " -->>"
                                + " , shortcutPoi = "
                                + shortcutPoi);
                        }

                        // When no favorite matches, or the flag is neither 1 nor 2, nothing
                        // happens and no message is shown.
                        if (shortcutPoi != null) {
                            OutCallActionController.InstanceHolder.instance.startRoute(shortcutPoi);
                        }
                    }

                }
            } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                // VIEW intents carry their payload in the data URI, which parseExternalData splits
                // by scheme.
                parseExternalData(intent);
            }

        }
    }

    /**
     * 解析和处理外部数据
     */
    void parseExternalData(Intent intent) {
        // An intent with no data URI is ignored.
        Uri uri = intent.getData();
        if (uri != null) {

            String scheme = uri.getScheme();
            if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
                Log.i(LogTag.OUT_CALL, " -->> , this = " + this + ", scheme = " + scheme);
            }

            if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
                Log.d(LogTag.OUT_CALL, " -->> " + uri);
            }

            // The scheme-specific part passed on is everything after "http:", for example
            // "//host/path?f=q&..."; parseUrlPoi then cuts it at the first '?'.
            if ("http".equals(scheme)) {
                requestType = TYPE_HTTP;
                requestSource = SOURCE_WEB;
                Object data = parseUrlPoi(uri.getSchemeSpecificPart());
                if (null != data) {
                    if (data instanceof Poi) {
                        Poi poi = (Poi) data;
                        List<Poi> poiList = new ArrayList<Poi>();
                        poiList.add(poi);

                    } else if (data instanceof String) {
                    }
                }
            } else if ("geo".equals(scheme)) {
                // For "geo:39.9,116.4?z=12" the scheme-specific part is "39.9,116.4?z=12".
                String sspString = uri.getSchemeSpecificPart();
                Object data = parseGeoPoi(sspString);
                requestType = TYPE_GEO;
                requestSource = SOURCE_WEB;
                if (null != data) {
                    if (data instanceof Poi) {
                        Poi poi = (Poi) data;
                        // Any 'z' anywhere in the text counts here, not only a z= parameter, so a
                        // name containing that letter also takes the startByOther path instead of
                        // showPoi.
                        if (sspString.contains("z")) {
                            OutCallActionController.InstanceHolder.instance.startByOther(poi);
                        } else {
                            OutCallActionController.InstanceHolder.instance.showPoi(poi);
                        }

                        if (Log.isLoggable(LogTag.OUT_CALL, Log.DEBUG)) {
                            Log.i(LogTag.OUT_CALL, " -->> , this = " + this + ", poi = " + poi);
                        }

                    } else if (data instanceof String) {
                        // A String result means the coordinates were not positive, so the text
                        // from the link is used as a search key.
                        String key = (String) data;
                        OutCallActionController.InstanceHolder.instance.showPoiByString(key);
                    }
                }

            } else if ("abgeo".equals(scheme)) {

            } else if ("abdest".equals(scheme)) {

            } else if ("abfavor".equals(scheme)) {

            } else if ("mapbar".equals(scheme)) {
                // Type and source are set before the host check, so they change even when the host
                // is not "android.3in1" and nothing else is done.
                requestType = TYPE_MAPBAR_NAV;
                requestSource = SOURCE_MAPBAR;

                String host = uri.getHost();
                if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
                    Log.d(LogTag.OUT_CALL, " -->> Query" + uri.getQueryParameter("body"));
                }
                // Only the "android.3in1" host is handled; the path and the body parameter are
                // then read independently of each other.
                if ("android.3in1".equals(host)) {

                    String path = uri.getPath();
                    if(Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)){
                        Log.d(LogTag.OUT_CALL, " path-->> "+path);
                    }
                    // The "/activity" path reads an activityKey parameter, decoded again as UTF-8;
                    // if decoding fails the key becomes null.
                    if("/activity".equals(path)){
                            String activityKey = uri.getQueryParameter("activityKey");
                        try {
                            activityKey = activityKey == null ? null : URLDecoder.decode(activityKey, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            activityKey = null;
                        }
                        if(Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)){
                            Log.d(LogTag.LAUNCH, "activityKey"+" -->> "+activityKey);
                        }
                        
                        // Only one fixed activity key is recognised; for it the inviterId
                        // parameter is decoded and logged, and nothing else is done with it.
                        if("weChatRedEnvelope@2014-04-12 00:00:00".equals(activityKey)){
                            String inviterId = uri.getQueryParameter("inviterId");
                            try {
                                inviterId = URLDecoder.decode(inviterId, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                inviterId = null;
                            }
                            if(Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)){
                                Log.d(LogTag.LAUNCH, "inviterId"+" -->> "+inviterId);
                            }
                        }
                        
                    }
                    // The body parameter is handled whatever the path is, so an "/activity" link
                    // that also carries a body is parsed here as well.
                    if (!StringUtil
                        .isEmpty(uri
                            .getQueryParameter("body"))) {

                        String queryString = uri.getQueryParameter("body");
                        if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
                            Log.d(LogTag.OUT_CALL, " -->> " + queryString);
                        }
                        // Malformed JSON leaves jsonObject null, which skips the rest of the body
                        // handling.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(
                                queryString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
                            Log.d(LogTag.OUT_CALL, " -->> " + jsonObject);
                        }
                        if (jsonObject != null) {
                            Body body = new Body();
                            Data data = new Data();
                            List<Poi> poiList = new ArrayList<Poi>();

                            // optString returns an empty string for a missing key, so action and
                            // page are never null.
                            body.setAction(jsonObject.optString("action"));
                            body.setPage(jsonObject.optString("page"));
                            // A missing or non-object "data" key throws, which leaves objData
                            // null, so no points are read.
                            JSONObject objData = null;
                            try {
                                objData = jsonObject
                                    .getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
                                Log.d(LogTag.OUT_CALL, " objData-->> " + objData);
                            }
                            JSONArray jsonArray = null;
                            if (objData != null) {
                                try {
                                    jsonArray = objData
                                        .getJSONArray("poi_list");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
                                Log.d(LogTag.OUT_CALL, " jsonArray-->> " + jsonArray);
                            }
                            if (jsonArray != null) {
                                // If an entry is not a JSON object, getJSONObject throws, that
                                // entry is skipped, and the loop goes on with the next index.
                                for (int i = 0; i < jsonArray
                                    .length(); i++) {
                                    Poi poi = new Poi();
                                    try {
                                        JSONObject poiJson = jsonArray
                                            .getJSONObject(i);
                                        // optDouble yields NaN for a missing or non-numeric "lat",
                                        // and casting NaN to int gives 0, so such an entry becomes
                                        // a Poi at 0 rather than being skipped. Values scale by
                                        // 100000 and round to the nearest unit: 39.908766 becomes
                                        // 3990877.
                                        poi.setLat((int) Math.round(poiJson
                                            .optDouble("lat") * 100000));
                                        poi.setLon((int) Math.round(poiJson
                                            .optDouble("lon") * 100000));
                                        poi.setName
                                            (poiJson.optString("name"));
                                        poi.setAddress(poiJson
                                            .optString("address"));
                                        poiList.add(poi);

                                        if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
                                            Log.d(LogTag.OUT_CALL, " poi-->> " + poi);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Only the first parsed point is shown: for three entries only
                                // index 0 reaches showPoi.
                                if (poiList.size() > 0) {
                                    OutCallActionController.InstanceHolder.instance.showPoi(poiList.get(0));
                                }

                            }

                        }
                    }
                }

            } else if ("abcall".equals(scheme)) {

            } else if ("absms".equals(scheme)) {

            } else if ("content".equals(scheme)) {

            } else if ("nav".equals(scheme)) { // 外部直接唤醒路线规划和导航
                // The scheme-specific part of a nav URI must be "name,mapx,mapy", the format
                // parseSimplePoi splits.
                requestType = TYPE_NAV;
                requestSource = SOURCE_MAPBAR;
                Poi startPoi = null; //起点
                Poi[] viaPois = null; //途经点
                try {
                    startPoi = parseSimplePoi(uri.getSchemeSpecificPart());
                    // Via points come from a string-list extra named "viaPois", each in the same
                    // "name,mapx,mapy" format, and keep the list order.
                    ArrayList<String> viaPoiParams = intent.getStringArrayListExtra("viaPois");
                    if (viaPoiParams != null) {
                        viaPois = new Poi[viaPoiParams.size()];
                        for (int i = 0; i < viaPois.length; i++){
                            Poi viaPoi = parseSimplePoi(viaPoiParams.get(i));
                            viaPois[i] = viaPoi;
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                }
                // viaPois is null when the intent has no "viaPois" extra.
                OutCallActionController.InstanceHolder.instance.startByOthers(startPoi, viaPois);
                

            } else if ("mapbarnavi".equals(scheme)) {
                
                

            } else if ("mapbar.navigation".equals(scheme)) {

            } else if ("google.navigation".equals(scheme)) {

            }
        }

    }

    /**
     * 解析包含完整信息的参数
     */
    private Poi parseSimplePoi(@NonNull String params) {
        //起点参数： <name> , <mapx> , <mapy>
        //终点参数： <name> , <mapx> , <mapy>
        if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
            Log.i(LogTag.LIGHT_NAVI, String.format("需要解析的信息为：%s", params));
        }
        // Field 1 goes to the longitude and field 2 to the latitude: "Home,11639750,3990877" gives
        // name Home, lon from 11639750 and lat from 3990877. A comma inside the name shifts every
        // later field.
        String[] paramsArr = params.split(",");
        Poi poi = new Poi();
        poi.setName(paramsArr[0]);
        poi.setLon(GISUtils.castToInt(paramsArr[1]));
        poi.setLat(GISUtils.castToInt(paramsArr[2]));
        return poi;

    }

    /**
     * Logs the message under the query tag, then shows it as a long toast through ToastUtil.
     */
    public void sendErrorToast(String content) {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.ds(LogTag.QUERY, " -->> 搜索产生错误，错误信息：" + content);
        }
        ToastUtil.postShowLong(content);
    }

    /**
     * Returns a Poi, a String search key, or null. Every exception, including bad indexes and
     * number formats, is caught below and turned into null.
     */
    private Object parseUrlPoi(String params) {
        try {
            final String flag = "?";
            int marker = params.indexOf(flag);
            // With no '?' the marker is -1, so the substring starts at 0 and the whole input is
            // treated as the query string.
            String queryString = params.substring(flag.length() + marker);

            // The f= form must start the query string; "a=1&f=q" falls through to the q=/ll=
            // parsing below.
            if (queryString.startsWith("f=")) {
                String fParam = parseFParam(queryString);

                List<Poi> poiList = new ArrayList<Poi>();

                Poi startPoi = null;
                Poi endPoi = null;
                // Array layout for "n": index 1 and 2 are start lat and lon, 3 is start name, 4 to
                // 6 the same for the end, and 7 a view number. A non-integer view throws and ends
                // in null.
                if ("n".equals(fParam)) {
                    String[] nParams = UrlParamParser.parseNParams(queryString);
                    if (nParams != null) {
                        double startLat = CoordinateUtil.parseDouble(nParams[1]);
                        double startLon = CoordinateUtil.parseDouble(nParams[2]);
                        String startName = nParams[3];

                        double endLat = CoordinateUtil.parseDouble(nParams[4]);
                        double endLon = CoordinateUtil.parseDouble(nParams[5]);
                        String endName = nParams[6];

                        int view = Integer.parseInt(nParams[7]);

                        startPoi = new Poi();
                        endPoi = new Poi();
                        startPoi.setName(startName);
                        startPoi.setLat((int) Math.round(startLat * 100000));
                        startPoi.setLon((int) Math.round(startLon * 100000));

                        endPoi.setName(endName);
                        endPoi.setLat((int) Math.round(endLat * 100000));
                        endPoi.setLon((int) Math.round(endLon * 100000));

                        poiList.add(startPoi);
                        poiList.add(endPoi);
                        return null;
                    }

                } else if ("b".equals(fParam)) {
                    // Array layout for "b": index 1 is a city shared by both points, 2 and 3 start
                    // lat and lon, 4 start name, 5 and 6 end lat and lon, 7 end name.
                    String[] nParams = UrlParamParser.parseBParams(queryString);
                    if (nParams != null) {
                        startPoi = new Poi();
                        endPoi = new Poi();
                        double startLat = CoordinateUtil.parseDouble(nParams[2]);
                        double startLon = CoordinateUtil.parseDouble(nParams[3]);

                        double endLat = CoordinateUtil.parseDouble(nParams[5]);
                        double endLon = CoordinateUtil.parseDouble(nParams[6]);

                        startPoi.setCity(nParams[1]);
                        startPoi.setName(nParams[4]);
                        startPoi.setLat((int) Math.round(startLat * 100000));
                        startPoi.setLon((int) Math.round(startLon * 100000));

                        endPoi.setCity(nParams[1]);
                        endPoi.setName(nParams[7]);
                        endPoi.setLat((int) Math.round(endLat * 100000));
                        endPoi.setLon((int) Math.round(endLon * 100000));

                        poiList.add(startPoi);
                        poiList.add(endPoi);
                        return null;
                    }
                } else if ("bd".equals(fParam)) {
                    // "bd" uses the "b" layout plus index 8, which is stored on the start point as
                    // a link "&q=" followed by that value.
                    String[] nParams = UrlParamParser.parseBdParams(queryString);
                    if (nParams != null) {
                        startPoi = new Poi();
                        double startLat = CoordinateUtil.parseDouble(nParams[2]);
                        double startLon = CoordinateUtil.parseDouble(nParams[3]);

                        double endLat = CoordinateUtil.parseDouble(nParams[5]);
                        double endLon = CoordinateUtil.parseDouble(nParams[6]);

                        startPoi.setCity(nParams[1]);
                        startPoi.setName(nParams[4]);
                        startPoi.setLink("&q=" + nParams[8]);
                        startPoi.setLat((int) Math.round(startLat * 100000));
                        startPoi.setLon((int) Math.round(startLon * 100000));
                        poiList.add(startPoi);

                        startPoi = new Poi();
                        startPoi.setCity(nParams[1]);
                        startPoi.setName(nParams[7]);
                        startPoi.setLat((int) Math.round(endLat * 100000));
                        startPoi.setLon((int) Math.round(endLon * 100000));
                        poiList.add(startPoi);

                        return null;
                    }
                } else if ("q".equals(fParam)) {
                    String playParams = UrlParamParser.parseQParams(queryString);//输出的格式为 string = (lat, lon)
                            
                    if (playParams != null && playParams.length() > 0) {
                        // Strips the first and last characters: "(39.9,116.4)" becomes
                        // "39.9,116.4", which gives lat 3990000 and lon 11640000.
                        String capital = playParams.substring(1, playParams.length() - 1);

                        String[] pposition = capital.split(",");
                        double capitalLat = CoordinateUtil.parseDouble(pposition[0]);
                        double capitalLon = CoordinateUtil.parseDouble(pposition[1]);
                        if (isValidCoordinate(capitalLat, capitalLon)) {
                            Poi searchedPoi = new Poi();
                            searchedPoi.setLat((int) Math.round(capitalLat  * 100000));
                            searchedPoi.setLon((int) Math.round(capitalLon * 100000));
                            return searchedPoi;
                        } else {
                            // An empty string rather than null, so the caller's String branch sees
                            // a result it does not search for.
                            return "";
                        }

                    }
                } 
            } else {
                // parseQueryPoi returns non-null whenever "q=" appears, so a q= link never reaches
                // the ll= fallback below.
                String[] queryPoi = parseQueryPoi(queryString);
                if (queryPoi != null) {
                    double lat = CoordinateUtil.parseDouble(queryPoi[0]);
                    double lon = CoordinateUtil.parseDouble(queryPoi[1]);
                    if (!isValidCoordinate(lat, lon)) {
                        // Coordinates that are not positive make the q= text the result, as a
                        // search keyword.
                        return queryPoi[2];
                    }
                    Poi searchedPoi = new Poi();
                    searchedPoi.setLat((int) Math.round(lat * 100000));
                    searchedPoi.setLon((int) Math.round(lon * 100000));
                    searchedPoi.setName(queryPoi[2]);
                    return searchedPoi;
                }
                // Unlike the q= path, ll= coordinates are not checked with isValidCoordinate.
                String[] latLng = parseLatLngParams(queryString);
                if (latLng != null) {
                    Poi searchedPoi = new Poi();
                    double lat = CoordinateUtil.parseDouble(latLng[0]);
                    double lon = CoordinateUtil.parseDouble(latLng[1]);
                    searchedPoi.setLat((int) Math.round(lat * 100000));
                    searchedPoi.setLon((int) Math.round(lon * 100000));
                    return searchedPoi;
                }
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Accepts "lat,lon", "lat,lon,name[,phone]" or "lat,lon[,name[,address]]?query"; a single
     * field without '?' returns null.
     */
    private Object parseGeoPoi(String params) {

        try {
            final String flag = "?";
            int marker = params.indexOf(flag);
            if (marker == -1) { // 不包含详细信息
                String[] poisParams = params.split(",");
                if (poisParams.length >= 3) {
                    // Example: "39.9, 116.4, Park, 123" gives lat 3990000, lon 11640000, name Park
                    // and phone 123, each field trimmed.
                    double lat = CoordinateUtil.parseDouble(poisParams[0].trim());
                    double lon = CoordinateUtil.parseDouble(poisParams[1].trim());
                    String name = poisParams[2].trim();
                    Poi poiObj = new Poi();
                    poiObj.setLat((int) Math.round(lat * 100000));
                    poiObj.setLon((int) Math.round(lon * 100000));
                    poiObj.setName(name);
                    if (poisParams.length > 3) {
                        String phone = poisParams[3].trim();
                        poiObj.setPhone(phone);
                    }
                    return poiObj;
                } else if (poisParams.length == 2) {
                    // 参数中只包含经纬度信息
                    double lat = CoordinateUtil.parseDouble(poisParams[0].trim());
                    double lon = CoordinateUtil.parseDouble(poisParams[1].trim());
                    Poi poiObj = new Poi();
                    poiObj.setLat((int) Math.round(lat * 100000));
                    poiObj.setLon((int) Math.round(lon * 100000));
                    return poiObj;
                }

            } else { // 经纬度之后附带额外信息

                // If fewer than two fields come before '?', the index lookup throws and the catch
                // below returns null.
                String[] poisParams = params.substring(0, marker).split(",");
                double lat = CoordinateUtil.parseDouble(poisParams[0].trim());
                double lon = CoordinateUtil.parseDouble(poisParams[1].trim());

                String queryString = params.substring(flag.length() + marker);

                if (isValidCoordinate(lat, lon)) {
                    // Fields before '?' are not trimmed here, unlike the no-'?' path.
                    String name = poisParams.length > 2 ? poisParams[2] : null;
                    String address = poisParams.length > 3 ? poisParams[3] : null;

                    // A q= parameter replaces the positional name even when its own name part is
                    // empty.
                    String[] queryPoi = parseQueryPoi(queryString);
                    if (queryPoi != null) {
                        name = queryPoi[2];
                    }

                    Poi poiObj = new Poi();
                    poiObj.setLat((int) Math.round(lat * 100000));
                    poiObj.setLon((int) Math.round(lon * 100000));
                    poiObj.setName(name);
                    poiObj.setAddress(address);

                    return poiObj;
                } else {
                    // The common "geo:0,0?q=..." form: when the leading pair is not positive, the
                    // q= coordinates are used, and if those are invalid too, the q= text is
                    // returned as a keyword.
                    String[] nParams = parseQueryPoi(queryString);
                    if (nParams != null) {
                        double endLat = CoordinateUtil.parseDouble(nParams[0]);
                        double endLon = CoordinateUtil.parseDouble(nParams[1]);
                        if (isValidCoordinate(endLat, endLon)) {
                            Poi searchedPoi = new Poi();
                            searchedPoi.setLat((int) Math.round(endLat * 100000));
                            searchedPoi.setLon((int) Math.round(endLon * 100000));
                            searchedPoi.setName(nParams[2]);
                            return searchedPoi;
                        } else {
                            return nParams[2];
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 校验经纬度是否有效
     * <p>要求：1.纬度 &gt; 0.00；2.经度 &gt; 0.00。</p>
     *
     * @param lat 纬度
     * @param lon	经度
     * @return true-有效；false-无效。
     */
    private boolean isValidCoordinate(double lat, double lon) {
        // Both values must be strictly positive, so 0,0 and any southern or western point count as
        // invalid. NaN passes, because every comparison with NaN is false.
        return !(lat <= 0.00 || lon <= 0.00);
    }

    /**
     * 解析 q= 参数，返回 {纬度, 经度, 名称}
     */
    private String[] parseQueryPoi(String params) {
        // Returns {lat, lon, name} as strings, or null when there is no "q=". Missing coordinates
        // come back as "0.0" from String.valueOf.
        final String flag = "q=";
        String[] latlon = new String[3];

        double endLat = 0;
        String endName = "";
        double endLon = 0;
        int mMarker = params.indexOf(flag);
        try {
            if (mMarker != -1) {
                String qParams = params.substring(mMarker + flag.length());

                // The check is "> 0", so an '&' right after "q=" is not cut off.
                int nMarker = qParams.indexOf("&");
                if (nMarker > 0) {
                    qParams = qParams.substring(0, nMarker);
                }
                // Example: "q=39.9,116.4(Park)&z=12" gives qParams "39.9,116.4(Park)"; the
                // coordinates are valid, so the result is {"39.9","116.4","Park"}. Without ')' the
                // name runs to the end.
                int s1Index = qParams.indexOf("(");
                if (s1Index != -1) {
                    // 补充纬度经度的解析
                    String[] poisParams = qParams.substring(0, s1Index).split(",");
                    if (poisParams.length >= 2) {
                        endLat = CoordinateUtil.parseDouble(poisParams[0].trim());
                        endLon = CoordinateUtil.parseDouble(poisParams[1].trim());

                    }

                    if (isValidCoordinate(endLat, endLon)) {
                        int s2Index = qParams.indexOf(")");
                        if (s2Index == -1) {
                            endName = qParams.substring(s1Index + 1).trim();
                        } else {
                            endName = qParams.substring(s1Index + 1, s2Index)
                                .trim();
                        }
                    } else {
                        // With invalid or missing coordinates before '(', the whole q= text,
                        // parentheses included, becomes the name.
                        endName = qParams.trim();
                    }

                } else { //geo:0,0?q=22.061641667,41.300113333 海口市民游览亭1(坐标纠错)
                    // Comma form: "q=Beijing" has one field, so the name is "Beijing" and lat and
                    // lon stay "0.0"; the third field, if present, is the name only when the
                    // coordinates are valid.
                    String[] endPosition = qParams.split(",");
                    if (endPosition.length > 1) {
                        endLat = CoordinateUtil.parseDouble(endPosition[0]);
                        endLon = CoordinateUtil.parseDouble(endPosition[1]);
                        if (isValidCoordinate(endLat, endLon)) {
                            if (endPosition.length > 2) {
                                endName = endPosition[2];
                            }
                        } else {
                            endName = qParams.trim();
                        }
                    } else {
                        endName = qParams.trim();
                    }

                }

                latlon[0] = String.valueOf(endLat);
                latlon[1] = String.valueOf(endLon);
                latlon[2] = endName;
                return latlon;
            }

        } catch (Exception e) {
        }
        return null;

    }

    /**
     * 解析缩放级别
     */
    private int parseZoom(String params) {
        final String flag = "z=";
        int mMarker = params.indexOf(flag);
        String zoomString = "";
        if (mMarker != -1) {
            String qParams = params.substring(mMarker + flag.length());
            try {
                int zMarker = qParams.indexOf("&");
                if (zMarker > 0) {
                    zoomString = qParams.substring(0, zMarker);
                }

                return 0;
            } catch (Exception e) {

            }

        }
        return 0;

    }

    /**
     * ll=lat,lon
     */
    private String[] parseLatLngParams(String params) {
        // Example: "ll=39.9, 116.4&z=3" gives {"39.9","116.4"} after trimming; with fewer than two
        // fields the result is null.
        final String flag = "ll=";
        int mMarker = params.indexOf(flag);
        if (mMarker != -1) {
            try {
                String lonlat = params.substring(mMarker + flag.length());
                int zMarker = lonlat.indexOf("&");
                if (zMarker > 0) {
                    lonlat = lonlat.substring(0, zMarker);
                }
                String[] poisParams = lonlat.split(",");
                if (poisParams.length > 1) {
                    String[] latlon = new String[2];
                    latlon[0] = poisParams[0].trim();
                    latlon[1] = poisParams[1].trim();
                    return latlon;
                }
            } catch (Exception e) {

            }

        }

        return null;
    }

    /**
     * f=路径规划参数
     */
    private String parseFParam(String params) {
        // Example: "f=q&x=1" gives "q". Here an '&' at index 0 does cut, so "f=&x" gives "", the
        // same result as a missing f=.
        final String flag = "f=";
        int mMarker = params.indexOf(flag);
        String fParams = "";
        if (mMarker != -1) {
            try {
                fParams = params.substring(mMarker + flag.length());
                int zMarker = fParams.indexOf("&");
                if (zMarker >= 0) {
                    fParams = fParams.substring(0, zMarker);
                }

                if (fParams.length() > 0) {
                    return fParams;
                }
            } catch (Exception e) {

            }
        }

        return "";
    }

    /**
     * The version gate applies only to mapbar-scheme URIs; every other intent, including one with
     * no data, is allowed through.
     */
    private boolean shouldHandleIntent(Intent intent) {
        Uri data = intent.getData();
        boolean canGoNext = true;
        if (data != null && "mapbar".equals(data.getScheme())) {
            // periphery is JSON {"limit":{"versionCode":...}}. Each link is checked against its own
            // limit; without one (or with bad JSON or a missing key) the link has no limit.
            String periperalString = data.getQueryParameter("periphery");
            // Must run before isVersionMatched, which reads the peripheryVersionCode this sets.
            parsePeripheryJson(periperalString);
            if (!isVersionMatched()) {
                canGoNext = false;
            }
        }
        if (Log.isLoggable(LogTag.ANALYSIS, Log.VERBOSE)) {
            Log.d(LogTag.ANALYSIS, " -->> , this = " + this + ", canGoNext = " + canGoNext);
        }

        return canGoNext;
    }

    /**
     * A null or empty limit always matches; otherwise the app's version code and the limit go to
     * StringUtil.complayStringVersionCode, which decides the result.
     */
    private boolean isVersionMatched() {
        android.util.Log.d("TEMP", " -->> "+ ",SystemCode:" + DeviceUtil.getAppVersionCode(GlobalUtil.getContext()) + "  perpheryVersionCode:" + peripheryVersionCode);
        if (TextUtils.isEmpty(peripheryVersionCode)) {
            return true;
        } else {
            return StringUtil.complayStringVersionCode(DeviceUtil.getAppVersionCode(GlobalUtil.getContext()), peripheryVersionCode);
        }
    }

    void parsePeripheryJson(final String parseJson) {
        android.util.Log.d("TEMP", " -->> parseJson:" + parseJson);
        // Reset first because the instance is shared: a link without a periphery parameter must
        // not inherit the previous link's limit.
        peripheryVersionCode = null;
        if (!TextUtils.isEmpty(parseJson)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(parseJson);
                // Missing "limit" or "versionCode" keys throw inside the try, which leaves
                // peripheryVersionCode null.
                JSONObject limitObject = jsonObject.getJSONObject("limit");
                peripheryVersionCode = limitObject.getString("versionCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
