// Stand-in for the online location-platform client's LonLat: longitude and latitude in degrees.
package com.quatevik.nglp.api.common.model;

public class LonLat {
    public double lon;
    public double lat;

    public LonLat() {
    }

    public LonLat(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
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

    /** "lon,lat" as the service takes it. */
    @Override
    public String toString() {
        return lon + "," + lat;
    }
}
