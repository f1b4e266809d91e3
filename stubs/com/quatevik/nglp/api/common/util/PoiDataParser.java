// Stand-in for the online location-platform client's PoiDataParser: fills PoiData (total, places) from a reply (org.json).
package com.quatevik.nglp.api.common.util;

import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.common.model.PoiData;
import com.quatevik.nglp.api.poi.parser.PoiParser;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PoiDataParser extends JsonParser {
    public PoiDataParser(JSONObject json) {
        super(json);
    }

    @Override
    protected final <T> T fillObject(T object) {
        if (object instanceof PoiData) {
            PoiData data = (PoiData) object;
            data.setTotal(getInt("total"));
            JSONArray array = getJsonArray("pois");
            if (array != null) {
                PoiParser parser = new PoiParser();
                Poi2[] pois = new Poi2[array.length()];
                for (int i = 0; i < pois.length; i++) {
                    pois[i] = parser.parse(array.optJSONObject(i));
                }
                data.setPois(pois);
            }
        }
        return object;
    }
}
