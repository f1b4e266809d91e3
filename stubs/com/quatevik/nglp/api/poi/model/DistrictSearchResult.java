// Stand-in for the online location-platform client's DistrictSearchResult: the districts of a district search.
package com.quatevik.nglp.api.poi.model;

public class DistrictSearchResult {
    private Region2[] districts;

    public Region2[] getDistricts() { return districts; }
    public void setDistricts(Region2[] districts) { this.districts = districts; }
}
