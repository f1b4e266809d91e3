// Stand-in for the online location-platform client's GeoPoint: a LonLat (degrees) under the name the newer classes use.
package com.quatevik.nglp.api.common.model;

public class GeoPoint extends LonLat {
    public GeoPoint() {
    }

    public GeoPoint(double longitude, double latitude) {
        super(longitude, latitude);
    }
}
