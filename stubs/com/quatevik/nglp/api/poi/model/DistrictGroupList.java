// Stand-in for the online location-platform client's DistrictGroupList: the district groups of an answer.
package com.quatevik.nglp.api.poi.model;

public class DistrictGroupList {
    private DistrictGroup[] groups = new DistrictGroup[0];

    public DistrictGroup[] getGroups() { return groups; }
    public void setGroups(DistrictGroup[] groups) { this.groups = groups; }
}
