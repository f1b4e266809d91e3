// Stand-in for the online location-platform client's PoiData: places of a reply (charging stations), usable as a route segment through their locations.
package com.quatevik.nglp.api.common.model;

public class PoiData extends RouteSegment {
    private int total;
    private Poi2[] pois;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Poi2[] getPois() {
        return pois;
    }

    public void setPois(Poi2[] pois) {
        this.pois = pois;
        LonLat[] points = null;
        if (pois != null) {
            points = new LonLat[pois.length];
            for (int i = 0; i < pois.length; i++) {
                points[i] = pois[i] == null ? null : pois[i].getLonLat();
            }
        }
        setPoints(points);
    }
}
