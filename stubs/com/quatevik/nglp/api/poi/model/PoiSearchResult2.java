// Stand-in for the online location-platform client's PoiSearchResult2: one page of a place search answer.
package com.quatevik.nglp.api.poi.model;

import com.quatevik.nglp.api.common.model.Poi2;

public class PoiSearchResult2 {
    private int total;
    private String filter;
    private Poi2[] pois = new Poi2[0];
    private ProvinceGroup[] groups = new ProvinceGroup[0];
    private Region2 parentRegion;
    private Region2 switchRegion;

    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public String getFilter() { return filter; }
    public void setFilter(String filter) { this.filter = filter; }
    public Poi2[] getPois() { return pois; }
    public void setPois(Poi2[] pois) { this.pois = pois; }
    public ProvinceGroup[] getGroups() { return groups; }
    public void setGroups(ProvinceGroup[] groups) { this.groups = groups; }
    public Region2 getParentRegion() { return parentRegion; }
    public void setParentRegion(Region2 parentRegion) { this.parentRegion = parentRegion; }
    public Region2 getSwitchRegion() { return switchRegion; }
    public void setSwitchRegion(Region2 switchRegion) { this.switchRegion = switchRegion; }
}
