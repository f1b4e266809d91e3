/*
 * Uploads a batch of GPS fixes as a JSON POST and turns the answer into a RouteMatchResult for an
 * UploadListener. A caller sets UploadParams, made from a timestamp, a source and a GpsPoint
 * array, and sets a listener, then calls upload. The anonymous ApiRequest builds the body from the
 * params fields in configure and parses the response through parseResult.
 */
package com.quatevik.nglp.api.route;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.BaseParams;
import com.quatevik.nglp.api.common.net.ApiRequest;
import com.quatevik.nglp.api.common.net.HttpMethod;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.net.RequestExecutor;
import com.quatevik.nglp.api.common.util.LogUtil;
import com.quatevik.nglp.api.common.util.RequestParams;
import com.quatevik.nglp.api.common.util.RouteDetailParser;
import com.quatevik.nglp.api.route.result.RouteMatchResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class GpsUploader {
    private UploadListener listener;
    private UploadParams params;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setParams(UploadParams params) {
        this.params = params;
    }

    /**
     * Both fields are read through the enclosing instance rather than copied into the request.
     * params must be set before upload, because configure dereferences it.
     */
    public void upload() {
        RequestExecutor.execute(new ApiRequest(params) {
            @Override
            public void onResponse(JSONObject result) {
                if (listener != null) {
                    // The response is not parsed when no listener is set.
                    RouteMatchResult routeMatchResult = GpsUploader.this.parseResult(result);
                    listener.onResult(routeMatchResult);
                }
            }

            @Override
            public void handleError(ApiError error) {
                super.handleError(error);
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void configure(RequestBuilder builder) {
                // Any failure while the body is built leaves configure through rethrow as the
                // original throwable.
                try {
                    builder.setMethod(HttpMethod.POST);
                    JSONObject requestBody = new JSONObject();
                    requestBody.put("source", params.source);
                    JSONArray gpss = new JSONArray();
                    // points must not be null. Null entries are skipped, so an array holding only
                    // nulls sends an empty GPSs list.
                    for (GpsPoint gps : params.points) {
                        if (gps != null) {
                            JSONObject node = new JSONObject();
                            // Each fix becomes an object with the keys ts, lon, lat, sp, dir and
                            // hdop, appended in array order.
                            node.put("ts", gps.timestamp);
                            node.put("lon", gps.longitude);
                            node.put("lat", gps.latitude);
                            node.put("sp", gps.speed);
                            node.put("dir", gps.direction);
                            node.put("hdop", gps.hdop);
                            gpss.put(node);
                        }
                    }
                    requestBody.put("GPSs", gpss);
                    // The common parameters are added only after source and GPSs, and the finished
                    // body is logged before it is attached.
                    RequestParams.addCommonParams(params, requestBody);
                    LogUtil.debug(requestBody.toString());
                    builder.setJsonBody(requestBody);
                    builder.setUrl(ApiUrls.GPS_UPLOAD_URL);
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            // Rethrows any throwable, checked ones included, without wrapping it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Returns null for a null response, and the listener then receives null.
     */
    private RouteMatchResult parseResult(JSONObject object) {
        RouteMatchResult result = null;
        if (object != null) {
            RouteDetailParser factory = new RouteDetailParser(object);
            result = (RouteMatchResult) factory.parseObject(RouteMatchResult.class);
        }
        return result;
    }

    /**
     * One GPS fix; the constructor takes the timestamp as its last argument.
     */
    public static class GpsPoint {
        private long timestamp;
        private double longitude;
        private double latitude;
        private double speed;
        private double direction;
        private int hdop;

        public GpsPoint(double longitude, double latitude, double speed, double direction, int hdop, long ts) {
            this.timestamp = ts;
            this.longitude = longitude;
            this.latitude = latitude;
            this.speed = speed;
            this.direction = direction;
            this.hdop = hdop;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getSpeed() {
            return speed;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }

        public double getDirection() {
            return direction;
        }

        public void setDirection(double direction) {
            this.direction = direction;
        }

        public int getHdop() {
            return hdop;
        }

        public void setHdop(int hdop) {
            this.hdop = hdop;
        }
    }

    /**
     * Besides source and points, holds the timestamp as the BaseParams third text.
     */
    public static class UploadParams extends BaseParams {
        private String source;
        private GpsPoint[] points;

        /**
         * The timestamp has no field of its own: setThirdText stores it, and getThirdText reads it
         * back.
         */
        private UploadParams(String timestamp, String source, GpsPoint[] points) {
            this.source = source;
            this.points = points;
            setThirdText(timestamp);
        }

        public static UploadParams create(String timestamp, String source, GpsPoint[] points) {
            return new UploadParams(timestamp, source, points);
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public GpsPoint[] getPoints() {
            return points;
        }

        public void setPoints(GpsPoint[] points) {
            this.points = points;
        }
    }

    /**
     * Gets the parsed match result, which may be null, or the ApiError from the request.
     */
    public interface UploadListener {
        void onResult(RouteMatchResult result);
        void onError(ApiError error);
    }
}
