/*
 * Holds route search parameters: one or more LonLat points plus an optional keyword. Instances
 * come only from the two factories, because the constructor is private.
 */
package com.quatevik.nglp.api.poi.query;

import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.TextBundle;

public class RouteQuery extends TextBundle {
    private LonLat[] locations;
    private String keyword;
    private boolean enabled;
    /**
     * Defaults to Integer.MIN_VALUE (-2147483648.0 as a double), as pageIndex does, so unset
     * values differ from 0.
     */
    private double score = Integer.MIN_VALUE;
    private int pageIndex = Integer.MIN_VALUE;

    private RouteQuery() {
    }

    public static RouteQuery fromLocation(LonLat location, String keyword) {
        RouteQuery query = new RouteQuery();
        // The single point is wrapped in a new one-element array, so queries from this factory
        // hold an array of length 1, with the keyword set alongside.
        query.setLocations(new LonLat[] {location});
        query.setKeyword(keyword);
        return query;
    }

    public static RouteQuery fromLocations(LonLat[] locations) {
        RouteQuery query = new RouteQuery();
        // The caller's array is stored by reference and the keyword stays null.
        query.setLocations(locations);
        return query;
    }

    public LonLat[] getLocations() {
        return locations;
    }

    public void setLocations(LonLat[] locations) {
        this.locations = locations;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
