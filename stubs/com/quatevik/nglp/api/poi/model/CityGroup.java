// Stand-in for the online location-platform client's CityGroup: result count of one city.
package com.quatevik.nglp.api.poi.model;

import com.quatevik.nglp.api.common.model.GeoPoint;

public class CityGroup {
    private String name;
    private String adcode;
    private int num;
    private GeoPoint center;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAdcode() { return adcode; }
    public void setAdcode(String adcode) { this.adcode = adcode; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public GeoPoint getCenter() { return center; }
    public void setCenter(GeoPoint center) { this.center = center; }
}
