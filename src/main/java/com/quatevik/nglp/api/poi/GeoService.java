/*
 * Runs two lookups as static calls: geocode turns an address and city into a CircleArea, and
 * routeMatch turns a set of coordinates into a RegionDetailList. Each call wraps its params in an
 * ApiCallback sent through HttpClient2. In that callback, buildRequest writes the GET URL and
 * query keys, onSuccess maps the JSON reply field by field into model objects, and handleError
 * lets the base class run before forwarding the ApiError. Nothing is kept between calls: params
 * and listener are captured per call, and a null listener means results and errors are not
 * delivered.
 */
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
import com.quatevik.nglp.api.common.util.LonLatUtils;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.poi.model.CircleArea;
import com.quatevik.nglp.api.poi.model.Hotspot;
import com.quatevik.nglp.api.poi.model.RegionDetail;
import com.quatevik.nglp.api.poi.model.RegionDetailList;
import com.quatevik.nglp.api.poi.parser.geo.GeocodeParser;
import com.quatevik.nglp.api.poi.parser.geo.RegeoItemParser;
import com.quatevik.nglp.api.poi.parser.geo.RegeocodeParser;
import com.quatevik.nglp.api.poi.parser.geo.RoadInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地理编码/逆地理编码
 */
public class GeoService {

    /**
     * 地理编码
     * @param params：查询参数
     * @param listener：请求回调
     */
    public static void geocode(GeocodeParams params, final GeocodeListener listener) {
        // The callback captures params and listener; the params object is read again when the
        // request is built, so changes made to it after geocode returns can still reach the
        // request.
        HttpClient2.send(new ApiCallback(params) {
            @Override
            public final void onSuccess(JSONObject result) {
                // Stays null when the reply is null or has no "geo" object, and the listener then
                // receives null.
                CircleArea area = null;
                new GeocodeParser();
                if (result != null) {
                    JSONObject geo = GeocodeParser.getObject("geo", result);
                    if (geo != null) {
                        area = new CircleArea();
                        // The radius comes from the number under "socre" and the center from the
                        // "lonlat" string parsed by LonLatUtils.
                        area.setRadius(GeocodeParser.getNumber("socre", geo));
                        area.setCenter(LonLatUtils.parseLonLat(GeocodeParser.getString("lonlat", geo)));
                    }
                }

                if (listener != null) {
                    listener.onSuccess(area);
                }
            }

            @Override
            public final void buildRequest(RequestBuilder rb) {
                rb.setMethod(HttpMethod2.GET); // Get
                rb.setUrl(ApiUrls.geoUrl); // 地理编码URL

                GeocodeParams geoParams = params;
                if (geoParams != null && rb != null) {
                    // Both keys come straight from the getters; with null params only the method
                    // and URL are set.
                    RequestParams.addParam("addr", geoParams.getAddress(), rb);
                    RequestParams.addParam("city", geoParams.getCity(), rb);
                }
            }

            @Override
            public final void handleError(ApiError error) {
                super.handleError(error);

                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    /**
     * 逆地理编码
     * @param params：查询参数
     * @param listener：查询回调
     */
    public static void routeMatch(RouteMatchParams params, final RouteMatchListener listener) {
        // Same flow as geocode, except that each entry of the reply's "array" becomes one
        // RegionDetail, with nested road and POI arrays.
        HttpClient2.send(new ApiCallback(params) {
            @Override
            public final void onSuccess(JSONObject result) {

                RegeocodeParser parser = new RegeocodeParser();
                // Stays null when the reply is null or its "array" is missing or empty, so an
                // empty array gives the listener null rather than an empty list.
                RegionDetailList regionList = null;
                if (result != null) {
                    JSONArray array = RegeocodeParser.getArray("array", result);
                    if (array != null && array.length() != 0) {
                        regionList = new RegionDetailList();
                        int length = array.length();
                        // Sized to the reply array, so details[i] matches array entry i; an entry
                        // for which getItem returns null leaves a null slot.
                        RegionDetail[] details = new RegionDetail[length];
                        for (int i = 0; i < length; i++) {
                            RegeoItemParser regionParser = parser.itemParser;
                            JSONObject regionObject = RegeocodeParser.getItem(array, i);
                            RegionDetail detail = null;
                            if (regionObject != null) {
                                detail = new RegionDetail();
                                // The center is parsed from "lonlat" and the name is taken from
                                // "faddr".
                                detail.setCenter(LonLatUtils.parseLonLat(RegeoItemParser.getString("lonlat", regionObject)));
                                detail.setName(RegeoItemParser.getString("faddr", regionObject));

                                // Five fields are copied from the "ad" object in this order:
                                // nation into adcode, prov into ccode, city into parents, dist
                                // into level, and adcode into fullName.
                                JSONObject ad = RegeoItemParser.getObject("ad", regionObject);
                                detail.setAdcode(RegeoItemParser.getString("nation", ad));
                                detail.setCcode(RegeoItemParser.getString("prov", ad));
                                detail.setParents(RegeoItemParser.getString("city", ad));
                                detail.setLevel(RegeoItemParser.getString("dist", ad));
                                detail.setFullName(RegeoItemParser.getString("adcode", ad));

                                // Each road becomes a Hotspot: rnm gives the name, dis the weight,
                                // dir the category and rlonlat the center. Missing or empty roads
                                // leave hotspots null, and a null road entry leaves a null slot.
                                Hotspot[] hotspots = null;
                                JSONArray roads = RegeoItemParser.getArray("roads", regionObject);
                                if (roads != null && roads.length() != 0) {
                                    int roadCount = roads.length();
                                    hotspots = new Hotspot[roadCount];
                                    for (int j = 0; j < roadCount; j++) {
                                        JSONObject road = RegeoItemParser.getItem(roads, j);
                                        Hotspot hotspot = null;
                                        if (road != null) {
                                            hotspot = new Hotspot();
                                            hotspot.setName(RoadInfoParser.getString("rnm", road));
                                            hotspot.setWeight(RoadInfoParser.getNumber("dis", road));
                                            hotspot.setCategory(RoadInfoParser.getString("dir", road));
                                            hotspot.setCenter(LonLatUtils.parseLonLat(RoadInfoParser.getString("rlonlat", road)));
                                        }
                                        hotspots[j] = hotspot;
                                    }
                                }

                                // POIs are parsed by the poi parser held by the item parser; a
                                // missing or empty "pois" array leaves pois null.
                                Poi2[] pois = null;
                                JSONArray pArray = RegeoItemParser.getArray("pois", regionObject);
                                if (pArray != null && pArray.length() != 0) {
                                    int poiCount = pArray.length();
                                    pois = new Poi2[poiCount];
                                    for (int k = 0; k < poiCount; k++) {
                                        pois[k] = regionParser.poiParser.parsePoi(RegeoItemParser.getItem(pArray, k));
                                    }
                                }
                                // Both arrays are set even when null, so callers detect "none
                                // returned" with a null check rather than a zero length.
                                detail.setHotspots(hotspots);
                                detail.setPois(pois);
                            }

                            details[i] = detail;
                        }

                        // Only reached when the reply array had at least one entry.
                        regionList.setDetails(details);
                    }
                }

                if (listener != null) {
                    listener.onSuccess(regionList);
                }
            }

            @Override
            public final void buildRequest(RequestBuilder rb) {
                rb.setMethod(HttpMethod2.GET); // Get
                rb.setUrl(ApiUrls.regeoUrl); // 逆地址解析URL

                RouteMatchParams matchParams = params;
                if (matchParams != null && rb != null) {
                    // Points go through RequestParams.addLonLats; poi and road are sent as boolean
                    // flags, and both are false unless their setters were called.
                    RequestParams.addLonLats(matchParams.getPoints(), rb);
                    RequestParams.addBoolParam("poi", matchParams.isPoi(), rb);
                    RequestParams.addBoolParam("road", matchParams.isRoad(), rb);
                }
            }

            @Override
            public final void handleError(ApiError error) {
                super.handleError(error);

                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    /**
     * Receives the outcome of geocode; onSuccess can be given null when the reply lacks a "geo"
     * object.
     */
    public static interface GeocodeListener {
        /**
         * 查询成功
         * @param geo：查询结果
         */
        void onSuccess(CircleArea geo);

        /**
         * 查询失败
         * @param error：错误信息
         */
        void onFailure(ApiError error);
    }

    /**
     * Receives the outcome of routeMatch; onSuccess can be given null when the reply array is
     * missing or empty.
     */
    public static interface RouteMatchListener {
        /**
         * 查询成功
         * @param geo：查询结果
         */
        void onSuccess(RegionDetailList geo);

        /**
         * 查询失败
         * @param error：错误信息
         */
        void onFailure(ApiError error);
    }

    /**
     * Built only through of(), which sets both fields; the setters let one instance be changed and
     * reused.
     */
    public static class GeocodeParams extends TextBundle {
        /** 地址 */
        private String address;
        /** 城市 */
        private String city;

        private GeocodeParams(String address, String city) {

            this.address = address;
            this.city = city;
        }

        public static GeocodeParams of(String address, String city) {
            return new GeocodeParams(address, city);
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * Built only through of() with the points; poi and road start false.
     */
    public static class RouteMatchParams extends TextBundle {
        /** 经纬度 */
        private LonLat[] points;
        /** 是否匹配POI */
        private boolean poi;
        /** 是否匹配路段 */
        private boolean road;

        private RouteMatchParams(LonLat[] points) {
            this.points = points;
        }

        public static RouteMatchParams of(LonLat[] points) {
            return new RouteMatchParams(points);
        }

        public LonLat[] getPoints() {
            return points;
        }

        public void setPoints(LonLat[] points) {
            this.points = points;
        }

        public boolean isPoi() {
            return poi;
        }

        public void setPoi(boolean poi) {
            this.poi = poi;
        }

        public boolean isRoad() {
            return road;
        }

        public void setRoad(boolean road) {
            this.road = road;
        }
    }

}
