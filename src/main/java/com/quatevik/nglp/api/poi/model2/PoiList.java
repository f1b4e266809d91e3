/*
 * Wraps an array of PoiDetail entries. The array is stored and returned as given.
 */
package com.quatevik.nglp.api.poi.model2;

public class PoiList {
    private PoiDetail[] pois;

    public PoiDetail[] getPois() {
        return pois;
    }

    public void setPois(PoiDetail[] pois) {
        this.pois = pois;
    }
}
