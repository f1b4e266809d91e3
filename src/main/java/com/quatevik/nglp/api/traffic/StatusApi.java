/*
 * Requests road congestion status from four URLs and hands each reply to the caller as an
 * ItemList. Each public method passes HttpClient2 an anonymous ApiCallback. Its prepare picks the
 * URL, the HTTP method and the RequestParams helper that matches the query type; its onSuccess
 * parses the JSON with a fresh ItemListParser; and its handleError runs the base handling before
 * passing the error on. The query types and helpers match those in EventApi one for one, while the
 * URLs and parsing differ. A null callback means the reply is parsed and then dropped.
 */
package com.quatevik.nglp.api.traffic;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.poi.model2.ItemList;
import com.quatevik.nglp.api.poi.query.PoiQuery;
import com.quatevik.nglp.api.poi.query.RouteQuery;
import com.quatevik.nglp.api.poi.query.TagQuery;
import com.quatevik.nglp.api.poi.query.UidQuery;
import com.quatevik.nglp.api.poi.parse.ItemListParser;

import org.json.JSONObject;

/**
 * 交通拥堵状况相关API
 */
public class StatusApi {

    /**
     * 状态回调
     */
    public interface StatusCallback {

        /**
         * 成功回调
         *
         * @param list 拥堵情况
         */
        void onSuccess(ItemList list);

        /**
         * 失败回调
         *
         * @param err 错误
         */
        void onFailure(ApiError err);
    }

    /**
     * 获取拥堵状况
     *
     * @param query    查询参数
     * @param callback 状态回调
     */
    public static void fetchStatus(final UidQuery query, final StatusCallback callback) {
        // The query goes to the ApiCallback constructor and is also used by prepare through the
        // captured final parameter.
        HttpClient2.send(new ApiCallback(query) {

            @Override
            public void prepare(RequestBuilder builder) {
                // Unlike EventApi.fetchEvents, this sets GET explicitly; all four status requests
                // name their method.
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.rticRoadUrl);
                RequestParams.addRnmQuery(query, builder);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // A new parser is made for each reply, and whatever parse returns, including for
                // an incomplete reply, goes straight to onSuccess.
                ItemListParser parser = new ItemListParser();
                ItemList list = parser.parse(json);
                if (callback != null) callback.onSuccess(list);
            }

            @Override
            public void handleError(ApiError err) {
                // Base error handling runs before the caller's onFailure.
                super.handleError(err);
                if (callback != null) callback.onFailure(err);
            }
        });
    }

    /**
     * 支持轨迹的道路状态信息
     *
     * @param query    Tag的参数
     * @param callback 状态回调
     */
    public static void postStatus(final TagQuery query, final StatusCallback callback) {
        HttpClient2.send(new ApiCallback(query) {

            @Override
            public void prepare(RequestBuilder builder) {
                // POST with the tag query encoded by addTagQuery, matching EventApi.postEvents but
                // sent to rticTrackUrl.
                builder.setMethod(HttpMethod2.POST);
                builder.setUrl(ApiUrls.rticTrackUrl);
                RequestParams.addTagQuery(query, builder);
            }

            @Override
            public void onSuccess(JSONObject json) {
                ItemListParser parser = new ItemListParser();
                ItemList list = parser.parse(json);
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
     * 支持单范围的道路状态信息
     *
     * @param query    范围参数
     * @param callback 状态回调
     */
    public static void fetchStatusByRoute(final RouteQuery query, final StatusCallback callback) {
        HttpClient2.send(new ApiCallback(query) {

            @Override
            public void prepare(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.rticFrontUrl);
                // The route query is encoded by addAroundQuery, the same helper
                // EventApi.fetchEventsByRoute uses.
                RequestParams.addAroundQuery(query, builder);
            }

            @Override
            public void onSuccess(JSONObject json) {
                ItemListParser parser = new ItemListParser();
                ItemList list = parser.parse(json);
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
     * 支持选取范围内道路状态信息
     *
     * @param query    范围参数
     * @param callback 状态回调
     */
    public static void fetchStatusByArea(final PoiQuery query, final StatusCallback callback) {
        HttpClient2.send(new ApiCallback(query) {

            @Override
            public void prepare(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.rticAroundUrl);
                // The area query is a PoiQuery encoded by addPoiQuery, as in
                // EventApi.fetchEventsByArea, but here GET is named explicitly.
                RequestParams.addPoiQuery(query, builder);
            }

            @Override
            public void onSuccess(JSONObject json) {
                ItemListParser parser = new ItemListParser();
                ItemList list = parser.parse(json);
                if (callback != null) callback.onSuccess(list);
            }

            @Override
            public void handleError(ApiError err) {
                super.handleError(err);
                if (callback != null) callback.onFailure(err);
            }
        });
    }
}
