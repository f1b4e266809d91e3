// Stand-in for the online location-platform client's RegionDetail: the reverse-geocoded place of one point.
package com.quatevik.nglp.api.poi.model;

import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.Poi2;

public class RegionDetail {
    private String name;
    private String fullName;
    private String adcode;
    private String ccode;
    private String parents;
    private String level;
    private LonLat center;
    private Hotspot[] hotspots;
    private Poi2[] pois;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getAdcode() { return adcode; }
    public void setAdcode(String adcode) { this.adcode = adcode; }
    public String getCcode() { return ccode; }
    public void setCcode(String ccode) { this.ccode = ccode; }
    public String getParents() { return parents; }
    public void setParents(String parents) { this.parents = parents; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public LonLat getCenter() { return center; }
    public void setCenter(LonLat center) { this.center = center; }
    public Hotspot[] getHotspots() { return hotspots; }
    public void setHotspots(Hotspot[] hotspots) { this.hotspots = hotspots; }
    public Poi2[] getPois() { return pois; }
    public void setPois(Poi2[] pois) { this.pois = pois; }
}
