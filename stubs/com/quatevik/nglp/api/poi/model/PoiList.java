// Stand-in for the online location-platform client's PoiList: the places of a list reply.
package com.quatevik.nglp.api.poi.model;

import com.quatevik.nglp.api.common.model.Poi2;

public class PoiList {
    private Poi2[] pois;

    public Poi2[] getPois() { return pois; }
    public void setPois(Poi2[] pois) { this.pois = pois; }
}
