/*
 * Requests a route through RouteQuery from navigation settings and reports it to a
 * NavigationListener as a RouteBatch. A caller creates NavigationParams, sets them and a listener
 * on the navigator, then calls start. start copies every setting into RouteQuery.RouteParams and
 * sends the request. On success the routes are paired with the navigator's NavigationParams
 * object; on failure the ApiError is passed through unchanged.
 */
package com.quatevik.nglp.api.charging;

import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.BaseParams;
import com.quatevik.nglp.api.common.model.GeoPoint;
import com.quatevik.nglp.api.common.model.PoiData;
import com.quatevik.nglp.api.route.RouteQuery;
import com.quatevik.nglp.api.route.result.RouteBatch;
import com.quatevik.nglp.api.route.result.RouteQueryResult;

public class ChargeNavigator {
    private NavigationParams params;
    private NavigationListener listener;

    /**
     * The params field must be set before start. The listener is read when the answer comes back,
     * so if none is set the outcome is dropped.
     */
    public void start() {
        RouteQuery query = new RouteQuery();
        query.setListener(new RouteQuery.RouteListener() {
            @Override
            public void onSuccess(RouteQueryResult result) {
                if (listener != null) {
                    // This params is the navigator's NavigationParams field, read when the result
                    // arrives. It is not the local RouteParams declared below, which is not yet in
                    // scope inside the callback.
                    listener.onResult(new RouteBatch(params, result.getRoutes()));
                }
            }

            @Override
            public void onFailure(ApiError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        // From here on the local name shadows the params field, which is why the copies below go
        // through this.params.
        RouteQuery.RouteParams params = RouteQuery.RouteParams.create(this.params.origin, this.params.destination, 2);
        params.setWaypoints(this.params.waypoints);
        // The request setter names do not match the settings: mode goes to policy, lowerBound to
        // soc, upperBound to ca, priority to num, startTime to stime, endTime to gpsDir, width to
        // radius, height to speed, stops to adPoints, labels to adRoads and remark to pnum.
        // Numeric settings that were never set are passed on as Integer.MIN_VALUE.
        params.setPolicy(this.params.mode);
        params.setSoc(this.params.lowerBound);
        params.setCa(this.params.upperBound);
        params.setNum(this.params.priority);
        params.setStime(this.params.startTime);
        params.setGpsDir(this.params.endTime);
        params.setRadius(this.params.width);
        params.setSpeed(this.params.height);
        params.setAdPoints(this.params.stops);
        params.setAdRoads(this.params.labels);
        params.setPnum(this.params.remark);
        // The four BaseParams texts are copied as well, so values set through BaseParams on
        // NavigationParams reach the request.
        params.setFourthText(this.params.getFourthText());
        params.setFirstText(this.params.getFirstText());
        params.setSecondText(this.params.getSecondText());
        params.setThirdText(this.params.getThirdText());
        query.setParams(params);
        query.request();
    }

    public NavigationParams getParams() {
        return params;
    }

    public void setParams(NavigationParams params) {
        this.params = params;
    }

    public NavigationListener getListener() {
        return listener;
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    /**
     * Route settings. Each numeric field starts at Integer.MIN_VALUE, widened for the long and
     * float fields, to mark it as not set.
     */
    public static class NavigationParams extends BaseParams {
        private GeoPoint origin;
        private GeoPoint destination;
        private GeoPoint[] waypoints;
        private int mode = Integer.MIN_VALUE;
        private int priority = Integer.MIN_VALUE;
        private long startTime = Integer.MIN_VALUE;
        private long endTime = Integer.MIN_VALUE;
        private float width = Integer.MIN_VALUE;
        private float height = Integer.MIN_VALUE;
        private PoiData[] stops;
        private String[] labels;
        private String remark;
        private float lowerBound = Integer.MIN_VALUE;
        private float upperBound = Integer.MIN_VALUE;

        private NavigationParams(GeoPoint origin, GeoPoint destination) {
            this.origin = origin;
            this.destination = destination;
        }

        /**
         * Sets only the two endpoints and the two bounds; every other setting keeps its unset
         * default until a setter changes it.
         */
        private NavigationParams(GeoPoint origin, GeoPoint destination, float upperBound, float lowerBound) {
            this.origin = origin;
            this.destination = destination;
            this.upperBound = upperBound;
            this.lowerBound = lowerBound;
        }

        /**
         * Takes upperBound before lowerBound, so callers must pass the bounds in that order.
         */
        public static NavigationParams create(GeoPoint origin, GeoPoint destination, float upperBound, float lowerBound) {
            return new NavigationParams(origin, destination, upperBound, lowerBound);
        }

        public GeoPoint getOrigin() {
            return origin;
        }

        public void setOrigin(GeoPoint origin) {
            this.origin = origin;
        }

        public GeoPoint getDestination() {
            return destination;
        }

        public void setDestination(GeoPoint destination) {
            this.destination = destination;
        }

        public GeoPoint[] getWaypoints() {
            return waypoints;
        }

        public void setWaypoints(GeoPoint[] waypoints) {
            this.waypoints = waypoints;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public PoiData[] getStops() {
            return stops;
        }

        public void setStops(PoiData[] stops) {
            this.stops = stops;
        }

        public String[] getLabels() {
            return labels;
        }

        public void setLabels(String[] labels) {
            this.labels = labels;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public float getLowerBound() {
            return lowerBound;
        }

        public void setLowerBound(float lowerBound) {
            this.lowerBound = lowerBound;
        }

        public float getUpperBound() {
            return upperBound;
        }

        public void setUpperBound(float upperBound) {
            this.upperBound = upperBound;
        }
    }

    /**
     * Gets the routes wrapped in a RouteBatch together with the settings that produced them, or
     * the ApiError from RouteQuery.
     */
    public interface NavigationListener {
        void onResult(RouteBatch batch);
        void onError(ApiError error);
    }
}
