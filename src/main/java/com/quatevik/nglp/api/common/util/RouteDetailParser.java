/*
 * Turns a route-match response into a RouteMatchResult, whose top-level object gets its "pois" and
 * "links" arrays. Each array element is parsed by a fresh parser of this class, which falls into
 * the Poi2 or RoadLink branch of fillObject. Through the base class getters, missing integer
 * fields become -1, missing doubles 0.0 and missing strings null.
 */
package com.quatevik.nglp.api.common.util;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.common.model.RoadLink;
import com.quatevik.nglp.api.route.result.RouteMatchResult;

/**
 * 路线详细信息解析器。
 */
public final class RouteDetailParser extends JsonParser {
    public RouteDetailParser(JSONObject json) {
        super(json);
    }

    @Override
    protected final <T> T fillObject(T object) {
        // Dispatch is on runtime type; an object of any other class is returned untouched.
        if (object instanceof RouteMatchResult) {
            ((RouteMatchResult) object).setPois((Poi2[]) this.parseArray("pois", Poi2.class));
            ((RouteMatchResult) object).setLinks(this.<RoadLink>parseArray("links", RoadLink.class));
        } else if (object instanceof Poi2) {
            ((Poi2) object).setId(this.getString("pid"));
            ((Poi2) object).setName(this.getString("pnm"));
            ((Poi2) object).setCategory(this.getString("ptp"));
            ((Poi2) object).setRouteSide(this.getString("dir"));
            ((Poi2) object).setDistance(this.getString("dis"));
        } else if (object instanceof RoadLink) {
            ((RoadLink) object).setId(this.getInt("id"));
            ((RoadLink) object).setGrade(this.getString("grd"));
            ((RoadLink) object).setName(this.getString("nm"));
            ((RoadLink) object).setSpeed(this.getDouble("avesp"));
            ((RoadLink) object).setMinSpeed(this.getDouble("minsp"));
            ((RoadLink) object).setMaxSpeed(this.getDouble("maxsp"));
            ((RoadLink) object).setLength(this.getDouble("len"));
            ((RoadLink) object).setLanes(this.getInt("tmclv"));
        }

        return (T) object;
    }

    /**
     * Returns null when the key is absent. Each element gets its own parser, so an element that is
     * not a JSON object leaves a null slot, since parseObject returns null for null JSON.
     */
    private <T> T[] parseArray(String key, Class<?> sourceClass) {
        Object[] items;
        if (this.hasKey(key)) {
            JSONArray jsonObjectArrayList = this.getJsonArray(key);
            ArrayList sourceObjectArrayList = new ArrayList();
            // Array.newInstance creates an array of the element class itself, so the caller's cast
            // to Poi2[] or RoadLink[] holds.
            items = (Object[]) Array.newInstance(sourceClass, jsonObjectArrayList.length());

            for (int i = 0; i < jsonObjectArrayList.length(); ++i) {
                RouteDetailParser parser = new RouteDetailParser(jsonObjectArrayList.optJSONObject(i));
                items[i] = parser.parseObject(sourceClass);
            }
        } else {
            items = null;
        }

        return (T[]) items;
    }
}
