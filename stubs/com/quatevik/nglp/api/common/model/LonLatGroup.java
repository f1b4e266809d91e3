// Stand-in for the online location-platform client's LonLatGroup: a list of points.
package com.quatevik.nglp.api.common.model;

public class LonLatGroup {
    public LonLat[] lonlats = new LonLat[0];
}
