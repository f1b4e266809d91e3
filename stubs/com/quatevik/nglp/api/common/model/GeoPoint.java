// Stand-in for the online location-platform client's GeoPoint: longitude and latitude in degrees.
package com.quatevik.nglp.api.common.model;

public class GeoPoint {
    private double longitude;
    private double latitude;

    public GeoPoint() {
    }

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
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

    public double getLon() {
        return longitude;
    }

    public double getLat() {
        return latitude;
    }

    /** "lon,lat" as the service takes it. */
    @Override
    public String toString() {
        return longitude + "," + latitude;
    }
}
