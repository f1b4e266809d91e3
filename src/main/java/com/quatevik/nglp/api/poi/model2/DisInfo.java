/*
 * Holds one parsed distance-list entry: a title, an integer distance and an array of lids.
 * DisInfoParser fills them from "tInfo", "dis" and "lids".
 */
package com.quatevik.nglp.api.poi.model2;

public class DisInfo {
    private String title;
    private int distance;
    /**
     * Stays null when the reply had no usable "lids" text.
     */
    private String[] lids;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String[] getLids() {
        return lids;
    }

    public void setLids(String[] lids) {
        this.lids = lids;
    }
}
