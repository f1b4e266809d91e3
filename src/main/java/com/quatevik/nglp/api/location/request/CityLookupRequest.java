/*
 * Looks up the city for an IP address. request hands HttpClient2 an ApiCallback. Its prepare
 * builds a GET to ApiUrls.ipPositionUrl with an "ip" parameter, its onSuccess turns the JSON reply
 * into a Place for CityLookupCallback.onSuccess, and its handleError forwards the ApiError to
 * onFailure. A null callback is allowed; results are then dropped.
 */
package com.quatevik.nglp.api.location.request;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.location.model.Place;
import com.quatevik.nglp.api.location.parse.PlaceRequest;

import org.json.JSONObject;

/**
 * 执行根据ip获取城市定位的请求
 */
public class CityLookupRequest {

    /**
     * 执行根据ip获取城市定位的请求
     *
     * @param params   搜索参数
     * @param callback 回调
     */
    public static void request(IpParams params, final CityLookupCallback callback) {
        HttpClient2.send(new ApiCallback(params) {
            @Override
            public void onSuccess(JSONObject o) {
                PlaceRequest parser = new PlaceRequest();
                Place place = null;
                // A null body still counts as success and reaches the caller as a null Place, so
                // callers must null-check the result.
                if (o == null) {
                    place = null;
                } else {
                    place = new Place();

                    // Reply fields are stored in Place like this: "adcode" through setPhone,
                    // "city" through setAddress and "prov" through setName. Code that reads the
                    // result must use the matching getters.
                    place.setPhone(parser.getString("adcode", o));
                    place.setAddress(parser.getString("city", o));
                    place.setName(parser.getString("prov", o));
                }
                if (callback != null) {
                    callback.onSuccess(place);
                }
            }

            @Override
            public void prepare(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.ipPositionUrl);
                // With null params the request goes out with no "ip" parameter at all.
                if (params != null && builder != null) {
                    RequestParams.addParam("ip", params.getIp(), builder);
                }
            }

            @Override
            public void handleError(ApiError e) {
                // The base ApiCallback handling runs first, then the caller is told.
                super.handleError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * ip检索参数
     */
    public static class IpParams extends TextBundle {
        private String ip;

        /**
         * Private, so instances come only from of(ip).
         */
        private IpParams(String ip) {
            this.ip = ip;
        }

        /**
         * 创建ip检索参数
         *
         * @param ip ip号
         * @return ip检索参数的实例
         */
        public static IpParams of(String ip) {
            return new IpParams(ip);
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

    public interface CityLookupCallback {
        /**
         * 请求成功回调
         *
         * @param place 结果，已经被解析成模型
         */
        void onSuccess(Place place);

        /**
         * 请求失败回调
         *
         * @param error 错误
         */
        void onFailure(ApiError error);
    }
}
