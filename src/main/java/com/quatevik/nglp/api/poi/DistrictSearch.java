/*
 * Sends an administrative district query and passes the parsed districts to a listener. Callers
 * set a DistrictParams and a DistrictListener, then call search(), which hands an ApiCallback to
 * HttpClient2. The callback builds a GET request from the params fields, turns the "dists" array
 * of the reply into Region2 objects, and reports either a DistrictSearchResult or an ApiError.
 * Params and listener are plain fields read when the callback methods run, so a request still in
 * flight sees later changes to them.
 */
package com.quatevik.nglp.api.poi;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.poi.model.DistrictSearchResult;
import com.quatevik.nglp.api.poi.model.Region2;
import com.quatevik.nglp.api.poi.parser.district.DistrictParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行政区域查询
 */
public class DistrictSearch {

    /**
     * Read by buildRequest through DistrictSearch.this when it runs, so a setParams call made
     * before the request is built changes what is sent.
     */
    private DistrictParams params;
    private DistrictListener listener;

    /**
     * 设置查询参数
     * @param params：查询参数
     */
    public void setParams(DistrictParams params) {
        this.params = params;
    }

    /**
     * 设置查询监听器
     * @param listener
     */
    public void setListener(DistrictListener listener) {
        this.listener = listener;
    }

    /**
     * 执行查询操作
     */
    public void search() {
        // The params handed to ApiCallback are the field's value at the moment search() is called;
        // buildRequest reads the field again on its own.
        HttpClient2.send(new ApiCallback(params) {
            @Override
            public void onSuccess(JSONObject result) {
                // Both stay null unless the reply has content. A null reply reaches the listener
                // as a null result, and a reply without "dists" gives a result whose districts are
                // null.
                DistrictSearchResult searchResult = null;
                Region2[] regions = null;
                DistrictParser parser = new DistrictParser();
                if (result != null) {
                    searchResult = new DistrictSearchResult();

                    JSONArray array = DistrictParser.getArray("dists", result);
                    if (array != null) {
                        int length = array.length();
                        // One slot per array entry, filled in order, so regions[i] matches
                        // dists[i]; a reply with 3 entries yields a 3-element array.
                        regions = new Region2[length];
                        for (int i = 0; i < length; i++) {
                            regions[i] = parser.regionParser.parseRegion(DistrictParser.getItem(array, i));
                        }
                    }
                    searchResult.setDistricts(regions);
                }

                // With no listener set, the parsed result is dropped.
                if (listener != null) {
                    listener.onSuccess(searchResult);
                }
            }

            @Override
            public void buildRequest(RequestBuilder rb) {
                rb.setMethod(HttpMethod2.GET); // Get
                rb.setUrl(ApiUrls.adAreaUrl);

                DistrictParams params = DistrictSearch.this.params;
                // Without params only the method and URL are set; otherwise the four getters are
                // sent under kw, filter, subdist and extinfo.
                if (params != null && rb != null) {
                    RequestParams.addParam("kw", params.getKeyword(), rb);
                    RequestParams.addParam("filter", params.getFilter(), rb);
                    RequestParams.addParam("subdist", params.getSubdist(), rb);
                    RequestParams.addParam("extinfo", params.getExtinfo(), rb);
                }
            }

            @Override
            public void handleError(ApiError error) {
                // The base handling runs first, then the listener hears of the failure.
                super.handleError(error);

                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    /**
     * Query values for search(). of() sets only the keyword; filter, subdist and extinfo stay null
     * until their setters are called.
     */
    public static class DistrictParams extends TextBundle {
        /** 地址关键字 */
        private String keyword;
        /** 过滤条件 */
        private String filter;
        /** 子区域深度 */
        private String subdist;
        /** 指定出参信息量 */
        private String extinfo;

        private DistrictParams(String keyword) {
            this.keyword = keyword;
        }

        public static DistrictParams of(String keyword) {
            return new DistrictParams(keyword);
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public String getSubdist() {
            return subdist;
        }

        public void setSubdist(String subdist) {
            this.subdist = subdist;
        }

        public String getExtinfo() {
            return extinfo;
        }

        public void setExtinfo(String extinfo) {
            this.extinfo = extinfo;
        }
    }


    /**
     * Receives the outcome of search(); onSuccess can be given null when the reply body is null.
     */
    public static interface DistrictListener {
        /**
         * 查询成功回调
         * @param result：查询结果
         */
        void onSuccess(DistrictSearchResult result);

        /**
         * 查询失败回调
         * @param error：错误信息
         */
        void onFailure(ApiError error);

    }

}
