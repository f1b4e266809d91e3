// Stand-in for the online location-platform client's GeoPoint: a LonLat under its longer accessor names (degrees).
package com.quatevik.nglp.api.common.model;

public class GeoPoint extends LonLat {
    public GeoPoint() {
    }

    public GeoPoint(double longitude, double latitude) {
        super(longitude, latitude);
    }

    public double getLongitude() {
        return lon;
    }

    public void setLongitude(double longitude) {
        this.lon = longitude;
    }

    public double getLatitude() {
        return lat;
    }

    public void setLatitude(double latitude) {
        this.lat = latitude;
    }
}
