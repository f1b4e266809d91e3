/*
 * Converts a batch of coordinates through a remote service. request hands HttpClient2 an
 * ApiCallback whose prepare sends a GET to ApiUrls.convertUrl, with the LonLatParams locations
 * added by RequestParams.addLonLats. Its onSuccess reads back an "array" of objects and parses
 * each "lonlat" string into a LonLat. The points reach LonLatCallback.onSuccess inside a
 * RouteResult. Errors go to onFailure after the base ApiCallback handling.
 */
package com.quatevik.nglp.api.location.request;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.util.LonLatUtils;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.location.model.RouteResult;
import com.quatevik.nglp.api.location.parse.RouteRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 执行经纬度转换请求
 */
public class LonLatRequest {

    /**
     * 执行经纬度转换请求
     *
     * @param params   搜索参数
     * @param callback 回调
     */
    public static void request(LonLatParams params, final LonLatCallback callback) {
        HttpClient2.send(new ApiCallback(params) {
            @Override
            public void onSuccess(JSONObject o) {
                RouteRequest parser = new RouteRequest();
                RouteResult routeResult = null;
                // Three cases give a null result that is still passed to onSuccess: a null body, a
                // missing "array" and an empty one. Only a non-empty array produces a RouteResult.
                if (o != null) {
                    JSONArray array = parser.getArray("array", o);
                    if (array == null || array.length() == 0) {
                        routeResult = null;
                    } else {
                        routeResult = new RouteResult();
                        int len = array.length();
                        // The output keeps the reply's order: element i of "array" becomes
                        // lonlats[i], so a reply with 3 entries gives a 3-element array in the
                        // same order.
                        LonLat[] lonlats = new LonLat[len];
                        for (int i = 0; i < len; i++) {
                            // Each element is read as an object, and its "lonlat" string is passed
                            // to LonLatUtils.parseLonLat. What an entry without that key yields
                            // depends on those helpers.
                            lonlats[i] = LonLatUtils.parseLonLat(parser.getString("lonlat", parser.getObject(array, i)));
                        }
                        routeResult.setLonlats(lonlats);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(routeResult);
                }
            }

            @Override
            public void prepare(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.convertUrl);
                // With null params the request is sent with no coordinates attached.
                if (params != null && builder != null) {
                    RequestParams.addLonLats(params.getLocations(), builder);
                }
            }

            @Override
            public void handleError(ApiError e) {
                super.handleError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * 经纬度检索参数
     */
    public static class LonLatParams extends TextBundle {
        private LonLat[] locations;

        /**
         * The array is stored by reference, so later changes the caller makes to it show up in
         * these params.
         */
        private LonLatParams(LonLat[] locations) {
            this.locations = locations;
        }

        /**
         * 创建经纬度检索参数
         *
         * @param locations 经纬度集合
         * @return 经纬度检索参数实例
         */
        public static LonLatParams of(LonLat[] locations) {
            return new LonLatParams(locations);
        }

        public LonLat[] getLocations() {
            return locations;
        }

        public void setLocations(LonLat[] locations) {
            this.locations = locations;
        }
    }

    public interface LonLatCallback {
        /**
         * 请求成功回调
         *
         * @param result 结果，已经被解析成模型
         */
        void onSuccess(RouteResult result);

        /**
         * 请求失败回调
         *
         * @param error 错误
         */
        void onFailure(ApiError error);
    }
}
