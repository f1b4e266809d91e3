// Stand-in for the online location-platform client's place parser: one Poi2 from a place's JSON object (org.json).
package com.quatevik.nglp.api.poi.parser;

import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.common.util.LonLatUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiParser extends BaseParser<Poi2> {
    /** null for a null object. The extend part is always there, empty when the reply has none. */
    public Poi2 parse(JSONObject o) {
        if (o == null) {
            return null;
        }
        Poi2 poi = new Poi2();
        poi.setId(getString("pid", o));
        String name = getString("pnm", o);
        poi.setName(name != null ? name : getString("name", o));
        poi.setSimpleName(getString("snm", o));
        poi.setLonLat(LonLatUtils.parseLonLat(getString("lonlat", o)));
        poi.setNaviLonLat(LonLatUtils.parseLonLat(getString("nlonlat", o)));
        poi.setAddress(getString("addr", o));
        poi.setProvince(getString("prov", o));
        poi.setCity(getString("city", o));
        poi.setDistrict(getString("dist", o));
        poi.setPhone(getString("tel", o));
        poi.setCategory(getString("ptp", o));
        poi.setCategoryCode(o.optString("typecode", ""));
        poi.setDistance(getString("dis", o));
        poi.setBrand(getString("brand", o));
        String tags = getString("tags", o);
        poi.setTags(tags == null ? null : tags.split(","));
        poi.setImgUrls(texts("imgurls", o));
        poi.setIntroduction(getString("intro", o));
        poi.setRouteSide(getString("dir", o));
        poi.setPolygon(LonLatUtils.parseLonLats(getString("polygon", o), ";"));
        poi.setExtend(parseExtend(getObject("extend", o)));
        return poi;
    }

    public Poi2 parsePoi(JSONObject o) {
        return parse(o);
    }

    private Poi2.PoiExtend parseExtend(JSONObject e) {
        Poi2.PoiExtend extend = new Poi2.PoiExtend();
        if (e == null) {
            return extend;
        }
        extend.setPrice(getString("price", e));
        extend.setTaste(getString("taste", e));
        extend.setService(getString("service", e));
        extend.setEnvironment(getString("env", e));
        extend.setScore((float) getDouble("score", e));
        extend.setTime(getString("time", e));
        extend.setFacilities(getString("faci", e));
        extend.setRank(getString("rank", e));
        extend.setRecommend(getString("rec", e));
        extend.setStatus(getInt("status", e));
        extend.setTParkingSpaces(getInt("tparks", e));
        extend.setRParkingSpaces(getInt("rparks", e));
        extend.setModel(getInt("model", e));
        extend.setModelName(getString("modelnm", e));
        extend.setChargeTotal(getInt("ctotal", e));
        extend.setCpName(getString("cpnm", e));
        extend.setCpUrl(getString("cpurl", e));
        extend.setOpenHours(getString("otime", e));
        extend.setTicket(getString("ticket", e));
        extend.setPayment(getString("pay", e));
        extend.setParking(getString("parking", e));
        extend.setCapacity(getInt("cap", e));
        JSONArray groupArray = getArray("groups", e);
        if (groupArray != null) {
            Poi2.PoiGroup[] groups = new Poi2.PoiGroup[groupArray.length()];
            for (int i = 0; i < groups.length; i++) {
                JSONObject g = getObject(groupArray, i);
                if (g != null) {
                    groups[i] = new Poi2.PoiGroup();
                    groups[i].setCategory(getString("category", g));
                    JSONArray children = getArray("pois", g);
                    if (children != null) {
                        Poi2[] pois = new Poi2[children.length()];
                        for (int j = 0; j < pois.length; j++) {
                            pois[j] = parse(getObject(children, j));
                        }
                        groups[i].setPois(pois);
                    }
                }
            }
            extend.setGroups(groups);
        }
        return extend;
    }

    /** A JSON array of texts or one ";"-separated text. */
    private static String[] texts(String key, JSONObject o) {
        JSONArray array = getArray(key, o);
        if (array != null) {
            return toStringArray(array);
        }
        String text = getString(key, o);
        return text == null || text.isEmpty() ? null : text.split(";");
    }
}
