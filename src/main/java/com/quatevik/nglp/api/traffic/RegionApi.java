/*
 * Loads region data: a province and city list parsed from JSON, and a city map image returned as
 * raw bytes. loadProvinces follows the same ApiCallback pattern as the other traffic APIs. It
 * builds a RouteResult tree of provinces that hold cities and sends it to a RegionCallback.
 * loadMapImage instead uses a ByteArrayDispatcher, fills the request from a MapImageParams bundle
 * and passes the response bytes unparsed to a MapImageCallback. Both methods accept a null
 * callback, in which case the result is discarded.
 */
package com.quatevik.nglp.api.traffic;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.ByteArrayDispatcher;
import com.quatevik.nglp.api.common.net.ByteArrayTask;
import com.quatevik.nglp.api.common.net.Failure;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.poi.model2.RouteResult;
import com.quatevik.nglp.api.service.traffic.parse.CityParser;
import com.quatevik.nglp.api.service.traffic.parse.ProvinceParser;
import com.quatevik.nglp.api.poi.parse.RouteResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区域数据相关API
 */
public class RegionApi {

    /**
     * Bundle of query values for loadMapImage. The constructor is private, so code outside
     * RegionApi gets an instance only through of(city) and then adjusts fields through the
     * setters.
     */
    public static class MapImageParams extends TextBundle {

        public static MapImageParams of(String city) {
            MapImageParams params = new MapImageParams();
            params.setCity(city);
            return params;
        }

        private String city;
        private LonLat layer;
        private String fcolor;
        /**
         * bcolor and width start with preset strings, while city, layer, fcolor and height start
         * null unless set.
         */
        private String bcolor = "1";
        private String width = "380";
        private String height;

        private MapImageParams() {
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public LonLat getLayer() {
            return layer;
        }

        public void setLayer(LonLat layer) {
            this.layer = layer;
        }

        public String getFcolor() {
            return fcolor;
        }

        public void setFcolor(String fcolor) {
            this.fcolor = fcolor;
        }

        public String getBcolor() {
            return bcolor;
        }

        public void setBcolor(String bcolor) {
            this.bcolor = bcolor;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * 区域回调
     */
    public interface RegionCallback {

        /**
         * 成功回调
         *
         * @param result 省份城市列表
         */
        void onSuccess(RouteResult result);

        /**
         * 失败回调
         *
         * @param err 错误信息
         */
        void onFailure(ApiError err);
    }

    /**
     * 地图图片回调
     */
    public interface MapImageCallback {

        /**
         * 成功回调
         *
         * @param result 二进制图片
         */
        void onSuccess(byte[] result);

        /**
         * 失败回调
         *
         * @param err 错误信息
         */
        void onFailure(ApiError err);
    }

    /**
     * 加载省份城市
     *
     * @param callback 区域回调
     */
    public static void loadProvinces(final RegionCallback callback) {
        // The province list needs no query object, so the callback is built with null.
        HttpClient2.send(new ApiCallback(null) {
            @Override
            public void prepare(RequestBuilder builder) {
                builder.setUrl(ApiUrls.cityListUrl);
            }

            @Override
            public void onSuccess(JSONObject json) {
                RouteResultParser parser = new RouteResultParser();
                RouteResult result;
                // A null reply yields a null result that is delivered through onSuccess, not
                // onFailure.
                if (json == null) {
                    result = null;
                } else {
                    result = new RouteResult();
                    JSONArray provs = parser.getArray("provs", json);
                    RouteResult.Province[] provinces;
                    // Each level treats absence the same way: a missing provs array gives a
                    // RouteResult whose provinces are null. An entry for which getObject returns
                    // null becomes a null Province in its slot, which keeps indices aligned with
                    // the JSON.
                    if (provs == null) {
                        provinces = null;
                    } else {
                        int length = provs.length();
                        provinces = new RouteResult.Province[length];
                        for (int i = 0; i < length; i++) {
                            JSONObject provJson = parser.getObject(provs, i);
                            RouteResult.Province province;
                            if (provJson == null) {
                                province = null;
                            } else {
                                province = new RouteResult.Province();
                                province.setName(ProvinceParser.getString("pnm", provJson));
                                JSONArray citiesJson = ProvinceParser.getArray("cities", provJson);
                                RouteResult.Province.City[] cities;
                                // Cities end up null both when the key is missing and, through the
                                // check below, when the array is empty, e.g. "cities": [] and no
                                // cities key give the same result, so callers need to test only
                                // for null.
                                if (citiesJson == null) {
                                    cities = null;
                                } else {
                                    int cityCount = citiesJson.length();
                                    // 没有城市的省份不生成空数组
                                    if (cityCount == 0) {
                                        cities = null;
                                    } else {
                                        cities = new RouteResult.Province.City[cityCount];
                                        for (int j = 0; j < cityCount; j++) {
                                            JSONObject cityJson = ProvinceParser.getObject(citiesJson, j);
                                            RouteResult.Province.City city;
                                            if (cityJson == null) {
                                                city = null;
                                            } else {
                                                city = new RouteResult.Province.City();
                                                // adcode and cname are the only city fields kept;
                                                // cname is stored as the name.
                                                city.setAdcode(CityParser.getString("adcode", cityJson));
                                                city.setName(CityParser.getString("cname", cityJson));
                                            }
                                            cities[j] = city;
                                        }
                                    }
                                }
                                province.setCities(cities);
                            }
                            provinces[i] = province;
                        }
                    }
                    result.setProvinces(provinces);
                }
                // Reached even when parts of the tree are null, so the callback receives whatever
                // partial structure was built.
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void handleError(ApiError err) {
                super.handleError(err);
                if (callback != null) callback.onFailure(err);
            }
        });
    }

    /**
     * 加载地图图片
     *
     * @param params   参数
     * @param callback 地图图片回调
     */
    public static void loadMapImage(final MapImageParams params, final MapImageCallback callback) {
        // The image endpoint returns bytes rather than JSON, so this uses ByteArrayDispatcher,
        // whose deliver and onFailure take the place of ApiCallback's onSuccess and handleError.
        HttpClient2.send(new ByteArrayDispatcher() {
            @Override
            public void prepare(RequestBuilder builder) {
                // Method and URL are set before the null check, so with null params the request
                // still goes out carrying only these.
                builder.setMethod(HttpMethod2.GET);
                builder.setUrl(ApiUrls.cityGraphicUrl);
                if (params == null || builder == null) return;
                // The layer position is encoded by addLonLat. The remaining values go in as plain
                // named parameters, including the preset bcolor and width unless they were
                // changed.
                RequestParams.addLonLat(params.getLayer(), builder);
                RequestParams.addParam("city", params.getCity(), builder);
                RequestParams.addParam("bcolor", params.getBcolor(), builder);
                RequestParams.addParam("fcolor", params.getFcolor(), builder);
                RequestParams.addParam("width", params.getWidth(), builder);
                RequestParams.addParam("height", params.getHeight(), builder);
            }

            @Override
            protected void deliver(ByteArrayTask task) {
                // task.data is passed through as is, with no decoding.
                if (callback != null) callback.onSuccess(task.data);
            }

            @Override
            public void onFailure(Failure failure) {
                if (callback != null) {
                    // Failures become an ApiError with the fixed code 100000 and the message of
                    // the underlying error. No base failure handling runs first, unlike
                    // handleError in loadProvinces.
                    callback.onFailure(new ApiError(100000, failure.getError().getMessage()));
                }
            }
        });
    }
}
