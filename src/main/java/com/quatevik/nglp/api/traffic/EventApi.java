/*
 * Requests traffic incidents from four URLs and turns each JSON reply into a PoiList. Every public
 * method hands HttpClient2 an anonymous ApiCallback. Its prepare sets the URL, sometimes the HTTP
 * method, and the query parameters; its onSuccess runs the shared parseEvents converter; and its
 * handleError runs the base handling before passing the error on. The methods differ only in URL,
 * method and which RequestParams helper encodes the query type. A null callback means the reply is
 * parsed and then dropped.
 */
package com.quatevik.nglp.api.traffic;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.util.LonLatUtils;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.poi.model2.PoiDetail;
import com.quatevik.nglp.api.poi.model2.PoiList;
import com.quatevik.nglp.api.poi.query.PoiQuery;
import com.quatevik.nglp.api.poi.query.RouteQuery;
import com.quatevik.nglp.api.poi.query.TagQuery;
import com.quatevik.nglp.api.poi.query.UidQuery;
import com.quatevik.nglp.api.poi.parse.PoiDetailParser;
import com.quatevik.nglp.api.poi.parse.PoiListParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交通事件相关API
 */
public class EventApi {

    /**
     * 交通事件回调
     */
    public interface EventCallback {

        /**
         * 成功回调
         *
         * @param list 事件列表
         */
        void onSuccess(PoiList list);

        /**
         * 失败回调
         *
         * @param err 错误
         */
        void onFailure(ApiError err);
    }

    /**
     * 获取交通事件
     *
     * @param query    查询参数
     * @param callback 交通事件回调
     */
    public static void fetchEvents(final UidQuery query, final EventCallback callback) {
        // The query goes both to the ApiCallback constructor and, through the captured final
        // parameter, to prepare, which encodes it with addRnmQuery.
        HttpClient2.send(new ApiCallback(query) {

            @Override
            public void prepare(RequestBuilder builder) {
                // No method is set here, so the request uses whatever method the builder holds by
                // default; fetchEventsByArea does the same.
                builder.setUrl(ApiUrls.incidentRoadUrl);
                RequestParams.addRnmQuery(query, builder);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // parseEvents returns null when the reply has no conts array, and that null is
                // still delivered through onSuccess rather than onFailure.
                PoiList list = parseEvents(json);
                if (callback != null) callback.onSuccess(list);
            }

            @Override
            public void handleError(ApiError err) {
                // Base handling runs first, so the caller's onFailure sees the error only after
                // it.
                super.handleError(err);
                if (callback != null) callback.onFailure(err);
            }
        });
    }

    /**
     * 支持轨迹查询的道路交通事件
     *
     * @param query    Tag的参数
     * @param callback 交通事件回调
     */
    public static void postEvents(final TagQuery query, final EventCallback callback) {
        // Same flow as fetchEvents, but sent as POST to the track URL with the tag query encoded
        // by addTagQuery.
        HttpClient2.send(new ApiCallback(query) {

            @Override
            public void prepare(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.POST);
                builder.setUrl(ApiUrls.incidentTrackUrl);
                RequestParams.addTagQuery(query, builder);
            }

            @Override
            public void onSuccess(JSONObject json) {
                PoiList list = parseEvents(json);
                if (callback != null) callback.onSuccess(list);
            }

            @Override
            public void handleError(ApiError err) {
                super.handleError(err);
                if (callback != null) callback.onFailure(err);
            }
        });
    }

    /**
     * 单范围道路交通事件
     *
     * @param query    范围的参数
     * @param callback 交通事件回调
     */
    public static void fetchEventsByRoute(final RouteQuery query, final EventCallback callback) {
        HttpClient2.send(new ApiCallback(query) {
            @Override
            public void prepare(RequestBuilder builder) {
                // GET is set explicitly here, and the route query is encoded by addAroundQuery.
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.incidentFrontUrl);
                RequestParams.addAroundQuery(query, builder);
            }

            @Override
            public void onSuccess(JSONObject json) {
                PoiList list = parseEvents(json);
                if (callback != null) callback.onSuccess(list);
            }

            @Override
            public void handleError(ApiError err) {
                super.handleError(err);
                if (callback != null) callback.onFailure(err);
            }
        });
    }

    /**
     * 查询某选取区域的道路交通事件
     *
     * @param query    范围的参数
     * @param callback 交通事件回调
     */
    public static void fetchEventsByArea(final PoiQuery query, final EventCallback callback) {
        HttpClient2.send(new ApiCallback(query) {
            @Override
            public void prepare(RequestBuilder builder) {
                // The selected area arrives as a PoiQuery and is encoded by addPoiQuery.
                builder.setUrl(ApiUrls.incidentAroundUrl);
                RequestParams.addPoiQuery(query, builder);
            }

            @Override
            public void onSuccess(JSONObject json) {
                PoiList list = parseEvents(json);
                if (callback != null) callback.onSuccess(list);
            }

            @Override
            public void handleError(ApiError err) {
                super.handleError(err);
                if (callback != null) callback.onFailure(err);
            }
        });
    }

    /**
     * 解析事件
     *
     * @param json json对象
     * @return 事件列表
     */
    private static PoiList parseEvents(JSONObject json) {
        // Builds one PoiDetail per slot of the conts array, reusing the POI model to carry
        // incident fields; the returned array keeps the length and order of conts.
        PoiListParser parser = new PoiListParser();
        JSONArray conts = parser.getArray("conts", json);
        // A missing conts array yields null rather than an empty list, so callers must null-check
        // the result.
        if (conts == null) return null;
        int length = conts.length();
        PoiList result = new PoiList();
        PoiDetail[] events = new PoiDetail[length];
        for (int i = 0; i < length; i++) {
            JSONObject poiJson = parser.getObject(conts, i);
            // A slot for which getObject returns null stays null instead of being skipped, e.g. a
            // conts of three items with an unreadable middle one gives [event, null, event].
            if (poiJson == null) {
                events[i] = null;
                continue;
            }
            PoiDetail event = new PoiDetail();
            // Incident keys are stored in POI setters with different names: eid in name, einfo in
            // address, rnm in tel, rdir in city, rel in uid, and stm, etm and utm in province,
            // district and imageUrl, so readers of the list must use this same mapping.
            event.setName(PoiDetailParser.getString("eid", poiJson));
            event.setAddress(PoiDetailParser.getString("einfo", poiJson));
            event.setLocation(LonLatUtils.parseLonLat(PoiDetailParser.getString("lonlat", poiJson)));
            event.setTel(PoiDetailParser.getString("rnm", poiJson));
            event.setCity(PoiDetailParser.getString("rdir", poiJson));
            event.setUid(PoiDetailParser.getString("rel", poiJson));
            event.setProvince(PoiDetailParser.getString("stm", poiJson));
            event.setDistrict(PoiDetailParser.getString("etm", poiJson));
            event.setImageUrl(PoiDetailParser.getString("utm", poiJson));
            // type is the only field read as an int; lonlat is the only one converted, through
            // LonLatUtils.
            event.setType(PoiDetailParser.getInt("type", poiJson));
            events[i] = event;
        }
        result.setPois(events);
        return result;
    }
}
