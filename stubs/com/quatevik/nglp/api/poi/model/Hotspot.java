// Stand-in for the online location-platform client's Hotspot: a named spot (road) near a reverse-geocoded point.
package com.quatevik.nglp.api.poi.model;

import com.quatevik.nglp.api.common.model.LonLat;

public class Hotspot {
    private String name;
    private String category;
    private double weight;
    private LonLat center;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public LonLat getCenter() { return center; }
    public void setCenter(LonLat center) { this.center = center; }
}
