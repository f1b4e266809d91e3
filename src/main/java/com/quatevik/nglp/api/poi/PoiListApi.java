package com.quatevik.nglp.api.poi;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.poi.model.PoiList;
import com.quatevik.nglp.api.poi.parser.PoiListParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiListApi {
    /*
     * Nested
     */

    public static class ListParams extends TextBundle {
        // 搜索关键字
        private String keyword;
        // 限制搜索的城市或区域
        private String region;
        // 是否做城市限制(true 是,false 否)
        private Boolean climit;
        // 排序原点类型
        private LonLat sortType;
        // showtb 参数(true 是,false 否)
        private Boolean showTb;

        private ListParams(String keyword, String region) {
            this.keyword = keyword;
            this.region = region;
        }

        public static ListParams create(String keyword, String city) {
            return new ListParams(keyword, city);
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public Boolean getClimit() {
            return climit;
        }

        public void setClimit(Boolean climit) {
            this.climit = climit;
        }

        public LonLat getSortType() {
            return sortType;
        }

        public void setSortType(LonLat sortType) {
            this.sortType = sortType;
        }

        public Boolean getShowTb() {
            return showTb;
        }

        public void setShowTb(Boolean showTb) {
            this.showTb = showTb;
        }
    }

    public interface ListCallback {
        void onResult(PoiList list);
        void onError(ApiError error);
    }

    /*
     * Implementation
     */
    private ListParams params;
    private ListCallback listener;

    public void setParams(ListParams params) {
        this.params = params;
    }

    public void setListener(ListCallback listener) {
        this.listener = listener;
    }

    public void fetchPois() {
        HttpClient2.execute(new ApiCallback(params) {
            @Override
            public void onSuccess(JSONObject response) {
                PoiList list = null;
                Poi2[] pois = null;
                PoiListParser parser = new PoiListParser();
                if (response != null) {
                    list = new PoiList();
                    JSONArray array = PoiListParser.getArray("pois", response);
                    if (array != null) {
                        int length = array.length();
                        pois = new Poi2[length];
                        for (int i = 0; i < length; i++) {
                            pois[i] = parser.poiParser.parse(PoiListParser.getObject(array, i));
                        }
                    }
                    list.setPois(pois);
                }

                if (PoiListApi.this.listener != null) {
                    PoiListApi.this.listener.onResult(list);
                }
            }

            @Override
            public void buildRequest(RequestBuilder builder) {
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.suggestUrl);

                addListParams(PoiListApi.this.params, builder);
            }

            @Override
            public void handleError(ApiError error) {
                super.handleError(error);

                if (PoiListApi.this.listener != null) {
                    PoiListApi.this.listener.onError(error);
                }
            }
        });
    }

    private static void addListParams(ListParams params, RequestBuilder builder) {
        if (params == null || builder == null) {
            return;
        }

        RequestParams.addParam("kw", params.getKeyword(), builder);
        // region
        RequestParams.addParam("city", params.getRegion(), builder);
        // climit
        RequestParams.addBoolParam("climit", params.getClimit(), builder);
        // lon, lat
        RequestParams.addLonLat(params.getSortType(), builder);
        // showtb
        RequestParams.addBoolParam("showtb", params.getShowTb(), builder);
    }
}
