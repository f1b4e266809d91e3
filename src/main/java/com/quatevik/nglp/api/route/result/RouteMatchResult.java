/*
 * Holds the road links and POIs matched along a route, with a toString that lists both arrays;
 * either may be null and then prints as "null".
 */
package com.quatevik.nglp.api.route.result;

import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.common.model.RoadLink;

import java.util.Arrays;

/**
 * 路线匹配结果类
 */
public class RouteMatchResult {

    /** 匹配路段 */
    private RoadLink[] links;
    /** 匹配的POI */
    private Poi2[] pois;

    public RoadLink[] getLinks() {
        return links;
    }

    public void setLinks(RoadLink[] links) {
        this.links = links;
    }

    public Poi2[] getPois() {
        return pois;
    }

    public void setPois(Poi2[] pois) {
        this.pois = pois;
    }

    @Override
    public String toString() {
        return "RouteMatchResult{" +
                "links=" + Arrays.toString(links) +
                ", pois=" + Arrays.toString(pois) +
                '}';
    }
}
