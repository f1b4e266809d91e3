// Stand-in for the online location-platform client's Region2: an administrative region in a search answer.
package com.quatevik.nglp.api.poi.model;

import com.quatevik.nglp.api.common.model.GeoPoint;

public class Region2 {
    private String name;
    private String adcode;
    private int level;
    private String parents;
    private GeoPoint center;
    private GeoPoint[] boundaryPoints = new GeoPoint[0];

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAdcode() { return adcode; }
    public void setAdcode(String adcode) { this.adcode = adcode; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getParents() { return parents; }
    public void setParents(String parents) { this.parents = parents; }
    public GeoPoint getCenter() { return center; }
    public void setCenter(GeoPoint center) { this.center = center; }
    public GeoPoint[] getBoundaryPoints() { return boundaryPoints; }
    public void setBoundaryPoints(GeoPoint[] boundaryPoints) { this.boundaryPoints = boundaryPoints; }
}
