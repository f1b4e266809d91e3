/*
 * Holds tag search parameters over a set of LonLat points. fromLocations is the only way to create
 * one; tags, matched and limit are set afterwards.
 */
package com.quatevik.nglp.api.poi.query;

import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.TextBundle;

public class TagQuery extends TextBundle {
    private LonLat[] locations;
    private String[] tags;
    private boolean matched;
    /**
     * Integer.MIN_VALUE until set, which keeps an unset limit apart from a limit of 0.
     */
    private int limit = Integer.MIN_VALUE;

    private TagQuery() {
    }

    public static TagQuery fromLocations(LonLat[] locations) {
        TagQuery query = new TagQuery();
        // The array is kept by reference, while tags stays null and matched stays false.
        query.setLocations(locations);
        return query;
    }

    public LonLat[] getLocations() {
        return locations;
    }

    public void setLocations(LonLat[] locations) {
        this.locations = locations;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
