// Stand-in for the online location-platform client's DistrictParser: reads a district reply; regionParser reads each district.
package com.quatevik.nglp.api.poi.parser.district;

import com.quatevik.nglp.api.common.model.GeoPoint;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.common.util.LonLatUtils;
import com.quatevik.nglp.api.poi.model.DistrictSearchResult;
import com.quatevik.nglp.api.poi.model.Region2;

import org.json.JSONObject;

public class DistrictParser extends BaseParser<DistrictSearchResult> {
    public final RegionParser regionParser = new RegionParser();

    public static class RegionParser extends BaseParser<Region2> {
        /** null for a null object. */
        public Region2 parseRegion(JSONObject o) {
            if (o == null) {
                return null;
            }
            Region2 region = new Region2();
            region.setName(getString("name", o));
            region.setAdcode(getString("adcode", o));
            region.setLevel(getInt("level", o));
            region.setParents(getString("parents", o));
            region.setCenter(toGeoPoint(LonLatUtils.parseLonLat(getString("lonlat", o))));
            LonLat[] boundary = LonLatUtils.parseLonLats(getString("boundary", o), ";");
            if (boundary != null) {
                GeoPoint[] points = new GeoPoint[boundary.length];
                for (int i = 0; i < boundary.length; i++) {
                    points[i] = toGeoPoint(boundary[i]);
                }
                region.setBoundaryPoints(points);
            }
            return region;
        }

        private static GeoPoint toGeoPoint(LonLat lonLat) {
            return lonLat == null ? null : new GeoPoint(lonLat.lon, lonLat.lat);
        }
    }
}
