// Stand-in for the online location-platform client's RouteSegment: an area given by points, sent as "lon,lat;lon,lat..." (route avoidance areas).
package com.quatevik.nglp.api.common.model;

import com.quatevik.nglp.api.common.util.LonLatUtils;

public class RouteSegment {
    private LonLat[] points;

    public LonLat[] getPoints() {
        return points;
    }

    public void setPoints(LonLat[] points) {
        this.points = points;
    }

    @Override
    public String toString() {
        return String.valueOf(LonLatUtils.formatLonLats(points));
    }
}
