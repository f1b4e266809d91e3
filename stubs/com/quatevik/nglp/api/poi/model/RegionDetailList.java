// Stand-in for the online location-platform client's RegionDetailList: one RegionDetail per queried point.
package com.quatevik.nglp.api.poi.model;

public class RegionDetailList {
    private RegionDetail[] details;

    public RegionDetail[] getDetails() { return details; }
    public void setDetails(RegionDetail[] details) { this.details = details; }
}
