// Stand-in for the online location-platform client's CircleArea: a geocoded place as centre and radius.
package com.quatevik.nglp.api.poi.model;

import com.quatevik.nglp.api.common.model.LonLat;

public class CircleArea {
    private LonLat center;
    private double radius;

    public LonLat getCenter() { return center; }
    public void setCenter(LonLat center) { this.center = center; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }
}
