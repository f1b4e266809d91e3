/*
 * Fills a detailed Route tree. A Route gets scalar fields and its "steps" array of RouteSeg. Each
 * RouteSeg gets its geometry, its "tmc" array of RticInfo and an optional charger. Every nested
 * object and array element is handled by a new parser of this class over that sub-object, so
 * fillObject's type checks decide which branch fills it. Scalars default to -1, 0.0 or null when
 * absent.
 */
package com.quatevik.nglp.api.common.util;

import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.RticInfo;
import com.quatevik.nglp.api.common.model.Route;
import com.quatevik.nglp.api.common.model.RouteSeg;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路线详细信息解析器。
 */
public final class RouteStepParser extends JsonParser {
    public RouteStepParser(JSONObject json) {
        super(json);
    }

    /**
     * Returns null when the key is absent, and a slot stays null when its element is not a JSON
     * object. The array's runtime element type is sourceClass, so typed casts by callers hold.
     */
    public final <T> T[] parseArray(String key, Class<?> sourceClass) {
        Object[] items;
        if (this.hasKey(key)) {
            JSONArray jsonObjectArrayList = this.getJsonArray(key);
            ArrayList sourceObjectArrayList = new ArrayList();
            items = (Object[]) Array.newInstance(sourceClass, jsonObjectArrayList.length());

            for (int i = 0; i < jsonObjectArrayList.length(); ++i) {
                RouteStepParser parser = new RouteStepParser(jsonObjectArrayList.optJSONObject(i));
                items[i] = parser.parseObject(sourceClass);
            }
        } else {
            items = null;
        }

        return (T[]) items;
    }

    @Override
    protected final <T> T fillObject(T object) {
        // Route objects reached through this parser also receive their step list, and a Route with
        // no "steps" key gets null steps.
        if (object instanceof Route) {
            ((Route) object).setRouteId(this.getInt("rid"));
            ((Route) object).setDistance(this.getInt("dis"));
            ((Route) object).setDuration(this.getInt("dur"));
            ((Route) object).setToll(this.getInt("rtoll"));
            ((Route) object).setLightNum(this.getInt("tlight"));
            ((Route) object).setTrafficControlState(this.getInt("restr"));
            ((Route) object).setRouteNames(this.getStringArray("nms", ","));
            ((Route) object).setSteps(this.<RouteSeg>parseArray("steps", RouteSeg.class));

            ((Route) object).setWalkDistance(this.getInt("walkDistance"));
            ((Route) object).setDetailInfo(this.getString("detailInfo"));
            ((Route) object).setTransfer(this.getInt("tranfer"));
            ((Route) object).setStationNum(this.getInt("stationNum"));
        } else if (object instanceof RouteSeg) {
            ((RouteSeg) object).setSegmentId(this.getInt("sid"));
            ((RouteSeg) object).setViaPointIndex(this.getInt("legid"));
            ((RouteSeg) object).setDriveInfo(this.getString("rinfo"));
            ((RouteSeg) object).setRouteName(this.getString("nm"));
            ((RouteSeg) object).setDistance(this.getInt("dis"));
            // The segment's "lonlats" string is split on ";" and each piece is read as "lon,lat".
            // A piece that does not parse leaves null at that index, which keeps indices aligned
            // with the source string.
            String[] lonlatStrings = this.getStringArray("lonlats", ";");

            LonLat[] lonlats = new LonLat[lonlatStrings.length];

            for (int i = 0; i < lonlatStrings.length; ++i) {
                lonlats[i] = LonLatUtils.parseLonLat(lonlatStrings[i]);
            }

            ((RouteSeg) object).setGeoPoints(lonlats);
            ((RouteSeg) object).setDriveType(this.getString("ttype"));

            ((RouteSeg) object).setTmcs(this.<RticInfo>parseArray("tmc", RticInfo.class));
            // With no "charger" key the nested parser gets null JSON and parseObject returns null,
            // so the segment's charger is null rather than an empty object.
            RouteSeg.Charger charger = (RouteSeg.Charger) (new RouteStepParser(this.hasKey("charger") ? this.json.optJSONObject("charger") : null)).parseObject(RouteSeg.Charger.class);
            ((RouteSeg) object).setCharger(charger);
        } else if (object instanceof RouteSeg.Charger) {
            ((RouteSeg.Charger) object).setAddress(this.getString("addr"));
            ((RouteSeg.Charger) object).setBrand(this.getString("brand"));
            ((RouteSeg.Charger) object).setChargerId(this.getString("cid"));
            ((RouteSeg.Charger) object).setGeoPoint(LonLatUtils.parseLonLat(this.getString("lonlat")));
            ((RouteSeg.Charger) object).setChargerName(this.getString("nm"));
        } else if (object instanceof RticInfo) {
            ((RticInfo) object).setCoordIndex(this.getString("ilonlat"));
            ((RticInfo) object).setDistance(this.getInt("dis"));
            ((RticInfo) object).setStatus(this.getInt("status"));
        }

        return (T) object;
    }
}
