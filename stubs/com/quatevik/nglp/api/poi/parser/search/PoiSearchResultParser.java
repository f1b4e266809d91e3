// Stand-in for the online location-platform client's PoiSearchResultParser: one page of a place search reply (total, places, city counts, regions).
package com.quatevik.nglp.api.poi.parser.search;

import com.quatevik.nglp.api.common.model.GeoPoint;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.common.util.LonLatUtils;
import com.quatevik.nglp.api.poi.model.CityGroup;
import com.quatevik.nglp.api.poi.model.PoiSearchResult2;
import com.quatevik.nglp.api.poi.model.ProvinceGroup;
import com.quatevik.nglp.api.poi.parser.PoiParser;
import com.quatevik.nglp.api.poi.parser.district.DistrictParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearchResultParser extends BaseParser<PoiSearchResult2> {
    private final PoiParser poiParser = new PoiParser();
    private final DistrictParser.RegionParser regionParser = new DistrictParser.RegionParser();

    /** null for a null reply; missing lists stay empty. */
    public PoiSearchResult2 parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PoiSearchResult2 result = new PoiSearchResult2();
        result.setTotal(getInt("total", json));
        result.setFilter(getString("filter", json));
        JSONArray poiArray = getArray("pois", json);
        if (poiArray != null) {
            Poi2[] pois = new Poi2[poiArray.length()];
            for (int i = 0; i < pois.length; i++) {
                pois[i] = poiParser.parse(getObject(poiArray, i));
            }
            result.setPois(pois);
        }
        JSONArray groupArray = getArray("groups", json);
        if (groupArray != null) {
            ProvinceGroup[] groups = new ProvinceGroup[groupArray.length()];
            for (int i = 0; i < groups.length; i++) {
                JSONObject g = getObject(groupArray, i);
                if (g == null) {
                    continue;
                }
                ProvinceGroup group = new ProvinceGroup();
                group.setName(getString("name", g));
                group.setAdcode(getString("adcode", g));
                group.setNum(getInt("num", g));
                JSONArray cityArray = getArray("cities", g);
                if (cityArray != null) {
                    CityGroup[] cities = new CityGroup[cityArray.length()];
                    for (int j = 0; j < cities.length; j++) {
                        JSONObject c = getObject(cityArray, j);
                        if (c == null) {
                            continue;
                        }
                        CityGroup city = new CityGroup();
                        city.setName(getString("name", c));
                        city.setAdcode(getString("adcode", c));
                        city.setNum(getInt("num", c));
                        LonLat center = LonLatUtils.parseLonLat(getString("lonlat", c));
                        city.setCenter(center == null ? null : new GeoPoint(center.lon, center.lat));
                        cities[j] = city;
                    }
                    group.setChildren(cities);
                }
                groups[i] = group;
            }
            result.setGroups(groups);
        }
        result.setParentRegion(regionParser.parseRegion(getObject("parent", json)));
        result.setSwitchRegion(regionParser.parseRegion(getObject("switch", json)));
        return result;
    }
}
