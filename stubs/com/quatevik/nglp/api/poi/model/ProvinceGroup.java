// Stand-in for the online location-platform client's ProvinceGroup: result counts of one province and its cities.
package com.quatevik.nglp.api.poi.model;

public class ProvinceGroup {
    private String name;
    private String adcode;
    private int num;
    private CityGroup[] children = new CityGroup[0];

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAdcode() { return adcode; }
    public void setAdcode(String adcode) { this.adcode = adcode; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public CityGroup[] getChildren() { return children; }
    public void setChildren(CityGroup[] children) { this.children = children; }
}
