/*
 * Plans a route of one of three kinds and hands the routes to a listener. Callers set a
 * RouteParams and a RouteListener and call request(). The type in the params picks the URL and
 * query keys in buildRequest, and onSuccess parses the "routes" array with RouteStepParser, stamps
 * each route with the queried origin, destination and type, then wraps them in a RouteQueryResult.
 * changeType switches the type on the same params object and sends a new request.
 */
package com.quatevik.nglp.api.route;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.Route;
import com.quatevik.nglp.api.common.model.RouteSegment;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.net.ApiCallback;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.HttpMethod2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.util.RouteStepParser;
import com.quatevik.nglp.api.route.result.RouteQueryResult;

import org.json.JSONObject;

/**
 * 路线查询
 */
public class RouteQuery {

    /**
     * Shared with every request started from this object and with each RouteQueryResult they
     * produce, since all of them hold the same instance.
     */
    private RouteParams params;
    private RouteListener listener;

    /**
     * 设置查询监听器
     * @param listener
     */
    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    /**
     * 设置查询参数
     * @param params：查询参数
     */
    public void setParams(RouteParams params) {
        this.params = params;
    }

    /**
     * 执行查询请求
     */
    public void request() {
        // The callback keeps the params and type as they were when request() was called, but
        // reads listener from this object when each of its methods runs, so a later setListener
        // reaches a request still in flight.
        final RouteParams params = this.params;
        // A null params falls back to type 0 so the callback can still be created.
        final int reqType = params == null ? 0 : params.type;
        HttpClient2.send(new ApiCallback(params) {
            @Override
            public void onSuccess(JSONObject result) {

                // Routes are parsed only when a listener is present; with none, the reply is
                // discarded unparsed.
                if(listener != null) {
                    Route[] routes = parseRoutes(result, params.origin, params.destination);
                    listener.onSuccess(new RouteQueryResult(params, routes));
                }
            }

            // Returns null when result is null. Each route gets the queried origin and destination
            // and the type the request was sent with.
            private Route[] parseRoutes(JSONObject result, LonLat origin, LonLat destination) {

                RouteStepParser stepParser = null;
                Route[] routes = null;

                if (result != null) {
                    stepParser = new RouteStepParser(result);
                    // The parser's result is cast to Route[]; each element then gets its endpoints
                    // from params, not from the reply.
                    routes = (Route[]) stepParser.parseArray("routes", Route.class);
                    int length = routes.length;
                    for (int i = 0; i < length; i++) {
                        routes[i].setStartPoint(origin);
                        routes[i].setEndPoint(destination);
                        // reqType is the snapshot taken in request(), so routes carry the type
                        // they were asked for even if changeType has since altered params.
                        routes[i].setType(reqType);
                    }
                }

                return routes;
            }

            @Override
            public void handleError(ApiError error) {
                // Base handling runs first, then the listener, read at failure time.
                super.handleError(error);
                if (listener != null) {
                    listener.onFailure(error);
                }
            }

            @Override
            public void buildRequest(RequestBuilder rb) {
                rb.setMethod(HttpMethod2.GET); // Get

                // Types 0 and 2 send the same keys, with type 2 adding soc and ca; type 1 sends
                // city, policy and stime only. Any other type sets no URL here and adds only orig
                // and dest.
                if (reqType == 0) { // 普通驾车
                    rb.setUrl(ApiUrls.drivingUrl);
                    rb.addParam("mid", joinCoords(params.waypoints));
                    // Concatenating with "" turns each number into text, so a policy left at its
                    // initial Integer.MIN_VALUE is sent as "-2147483648".
                    rb.addParam("policy", "" + params.policy);
                    rb.addParam("num", "" + params.num);
                    rb.addParam("stime", "" + params.stime);
                    rb.addParam("gpsdir", "" + params.gpsDir);
                    rb.addParam("radius", "" + params.radius);
                    rb.addParam("sp", "" + params.speed);
                    // Avoid points are joined with "|", while waypoints and avoid roads are joined
                    // with ";".
                    rb.addParam("adpy", joinSegments(params.adPoints));
                    rb.addParam("adroad", joinStrings(params.adRoads));
                    rb.addParam("pnum", params.pnum);
                } else if (reqType == 1) { // 导航
                    rb.setUrl(ApiUrls.naviBaseUrl);
                    rb.addParam("city", params.city);
                    rb.addParam("policy", "" + params.policy);
                    rb.addParam("stime", "" + params.stime);
                } else if (reqType == 2) { // 电动车驾车
                    rb.setUrl(ApiUrls.evDriveUrl);
                    rb.addParam("mid", joinCoords(params.waypoints));
                    rb.addParam("policy", "" + params.policy);
                    rb.addParam("soc", "" + params.soc);
                    rb.addParam("ca", "" + params.ca);
                    rb.addParam("num", "" + params.num);
                    rb.addParam("stime", "" + params.stime);
                    rb.addParam("gpsdir", "" + params.gpsDir);
                    rb.addParam("radius", "" + params.radius);
                    rb.addParam("sp", "" + params.speed);
                    rb.addParam("adpy", joinSegments(params.adPoints));
                    rb.addParam("adroad", joinStrings(params.adRoads));
                    rb.addParam("pnum", params.pnum);
                }

                // Added for every type, after the type-specific keys, using each LonLat's
                // toString.
                rb.addParam("orig", "" + params.origin);
                rb.addParam("dest", "" + params.destination);

            }

            // Writes "|" after every segment and removes the last one, so segments a, b, c give
            // "a|b|c". A null or empty array gives null.
            private String joinSegments(RouteSegment[] segments) {
                if (segments == null || segments.length == 0) {
                    return null;
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < segments.length; i++) {
                    sb.append(segments[i].toString() + "|");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                return sb.toString();
            }

            // Null coordinates are skipped, so [p, null, q] gives "p;q"; if every entry is null
            // the result is an empty string, unlike the null returned for a null or empty array.
            private String joinCoords(LonLat[] coords) {
                if (coords == null || coords.length == 0) {
                    return null;
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < coords.length; i++) {
                    if (coords[i] != null) {
                        sb.append(coords[i].toString() + ";");
                    }
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                return sb.toString();
            }

            // Joins with ";"; by string concatenation a null entry is written as the text "null".
            private String joinStrings(String[] strings) {
                if (strings == null || strings.length == 0) {
                    return null;
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < strings.length; i++) {
                    sb.append(strings[i] + ";");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                return sb.toString();
            }
        });
    }

    /**
     * 切换路线
     * @param type：路线类型 ＜p＞0：常规，1：导航，2：ev＜/p＞
     */
    public boolean changeType(int type) {
        // Nothing happens when no params are set or the type is unchanged. Otherwise the shared
        // params object is changed before the new request, so earlier results that hold it also
        // see the new type through getParams.
        if (params != null && params.getType() != type) {
            params.setType(type);
            request();
            return true;
        }

        return false;
    }

    /**
     * Query values for request(). The private constructor leaves create() as the only way to build
     * one, and create() sets origin, destination and type. policy, num, stime, gpsDir, radius,
     * speed, soc and ca start at Integer.MIN_VALUE, which buildRequest sends as is.
     */
    public static class RouteParams extends TextBundle {
        /** 起点 */
        private LonLat origin;
        /** 终点 */
        private LonLat destination;
        /** 途经点 */
        private LonLat[] waypoints;
        /** 路线规则 */
        private int policy = Integer.MIN_VALUE;
        /** 备选路线条数 */
        private int num = Integer.MIN_VALUE;
        /** 出发时间 */
        private long stime = Integer.MIN_VALUE;
        /** GPS方向 */
        private long gpsDir = Integer.MIN_VALUE;
        /** 半径 */
        private float radius = Integer.MIN_VALUE;
        /** 车辆实时速度 */
        private float speed = Integer.MIN_VALUE;
        /** 避开点 */
        private RouteSegment[] adPoints;
        /** 避开路 */
        private String[] adRoads;
        /** pnum */
        private String pnum;
        /** soc */
        private float soc = Integer.MIN_VALUE;
        /** 车辆平均电耗 */
        private float ca = Integer.MIN_VALUE;
        /** city */
        private String city;
        /** 路径类型 0：普通驾车 1：导航 2：电动车驾车 */
        private int type;

        private RouteParams() {}

        public static RouteParams create(LonLat origin, LonLat destination, int type) {
            RouteParams result = new RouteParams();
            result.origin = origin;
            result.destination = destination;
            result.type = type;
            return result;
        }

        public LonLat getOrigin() {
            return origin;
        }

        public void setOrigin(LonLat origin) {
            this.origin = origin;
        }

        public LonLat getDestination() {
            return destination;
        }

        public void setDestination(LonLat destination) {
            this.destination = destination;
        }

        public LonLat[] getWaypoints() {
            return waypoints;
        }

        public void setWaypoints(LonLat[] waypoints) {
            this.waypoints = waypoints;
        }

        public int getPolicy() {
            return policy;
        }

        public void setPolicy(int policy) {
            this.policy = policy;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public long getStime() {
            return stime;
        }

        public void setStime(long stime) {
            this.stime = stime;
        }

        public long getGpsDir() {
            return gpsDir;
        }

        public void setGpsDir(long gpsDir) {
            this.gpsDir = gpsDir;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public RouteSegment[] getAdPoints() {
            return adPoints;
        }

        public void setAdPoints(RouteSegment[] adPoints) {
            this.adPoints = adPoints;
        }

        public String[] getAdRoads() {
            return adRoads;
        }

        public void setAdRoads(String[] adRoads) {
            this.adRoads = adRoads;
        }

        public String getPnum() {
            return pnum;
        }

        public void setPnum(String pnum) {
            this.pnum = pnum;
        }

        public float getSoc() {
            return soc;
        }

        public void setSoc(float soc) {
            this.soc = soc;
        }

        public float getCa() {
            return ca;
        }

        public void setCa(float ca) {
            this.ca = ca;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    /**
     * Receives results of request() and of changeType(); each route in a success result carries
     * the requested origin, destination and type.
     */
    public static interface RouteListener {
        /**
         * 查询成功回调
         * @param result：查询结果
         */
        void onSuccess(RouteQueryResult result);

        /**
         * 查询失败回调
         * @param error：错误信息
         */
        void onFailure(ApiError error);
    }

}
