/*
 * Holds search parameters for points of interest. The constructor is private, so instances come
 * only from fromKeyword or fromLocation. Each factory fills one field, and the rest are set
 * afterwards through setters.
 */
package com.quatevik.nglp.api.poi.query;

import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.TextBundle;

public class PoiQuery extends TextBundle {
    private String keyword;
    private LonLat location;
    private String city;
    /**
     * Starts at Integer.MIN_VALUE, which widens to -2147483648.0, so an unset score differs from
     * an explicit 0.
     */
    private double score = Integer.MIN_VALUE;
    /**
     * False until setEnabled(true) is called.
     */
    private boolean enabled;
    /**
     * Also defaults to Integer.MIN_VALUE, so a page index of 0 set by a caller stays distinct from
     * one never set.
     */
    private int pageIndex = Integer.MIN_VALUE;

    private PoiQuery() {
    }

    public static PoiQuery fromKeyword(String keyword) {
        PoiQuery poiQuery = new PoiQuery();
        poiQuery.setKeyword(keyword);
        return poiQuery;
    }

    public static PoiQuery fromLocation(LonLat location) {
        PoiQuery poiQuery = new PoiQuery();
        poiQuery.setLocation(location);
        return poiQuery;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public LonLat getLocation() {
        return location;
    }

    public void setLocation(LonLat location) {
        this.location = location;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
