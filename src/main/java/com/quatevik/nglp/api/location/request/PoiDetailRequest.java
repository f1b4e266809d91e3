/*
 * Sends one GET to ApiUrls.hitLogUrl with six string fields from SearchParams and reports only
 * whether it succeeded. Unlike the static request helpers beside it, this is an object: set params
 * and listener with their setters, then call execute. execute builds an ApiCallback for
 * HttpClient2 that reads those two fields. The reply body is not parsed, and
 * PoiDetailCallback.onSuccess takes no arguments.
 */
package com.quatevik.nglp.api.location.request;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;

import org.json.JSONObject;

public class PoiDetailRequest {
    /**
     * Values for the request. If this is null, no query parameters are added.
     */
    private SearchParams params;
    /**
     * Receives the outcome. If this is null, the outcome is dropped without notice.
     */
    private PoiDetailCallback listener;

    public SearchParams getParams() {
        return params;
    }

    public void setParams(SearchParams params) {
        this.params = params;
    }

    public PoiDetailCallback getListener() {
        return listener;
    }

    public void setListener(PoiDetailCallback listener) {
        this.listener = listener;
    }

    /**
     * Each call sends a new request, so calling it twice sends two hits.
     */
    public void execute() {
        HttpClient2.send(new ApiCallback(params) {
            @Override
            public void onSuccess(JSONObject o) {
                // The JSON object is ignored. Success means only that the call came back without
                // an error.
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void handleError(ApiError e) {
                super.handleError(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void prepare(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.hitLogUrl);
                // Once params is set, all six keys are added in this order, including any field
                // that was never set and is still null.
                if (params != null) {
                    builder.addParam("city", params.getCity());
                    builder.addParam("imei", params.getImei());
                    builder.addParam("ipath", params.getIpath());
                    builder.addParam("kw", params.getKw());
                    builder.addParam("pid", params.getPid());
                    builder.addParam("pseq", params.getPseq());
                }
            }
        });
    }

    /**
     * Holds the six values sent as "city", "imei", "ipath", "kw", "pid" and "pseq". Every field
     * starts null.
     */
    public static class SearchParams extends TextBundle {
        private String city;
        private String imei;
        private String ipath;
        private String kw;
        private String pid;
        private String pseq;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getIpath() {
            return ipath;
        }

        public void setIpath(String ipath) {
            this.ipath = ipath;
        }

        public String getKw() {
            return kw;
        }

        public void setKw(String kw) {
            this.kw = kw;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPseq() {
            return pseq;
        }

        public void setPseq(String pseq) {
            this.pseq = pseq;
        }
    }

    public interface PoiDetailCallback {
        /**
         * 请求成功回调
         *
         */
        void onSuccess();

        /**
         * 请求失败回调
         *
         * @param error 错误
         */
        void onFailure(ApiError error);
    }
}
