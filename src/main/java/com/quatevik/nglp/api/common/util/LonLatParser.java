/*
 * Fills a LonLatGroup from the JSON's "lonlats" string, read as semicolon-separated "lon,lat"
 * pairs; objects of any other type come back unchanged.
 */
package com.quatevik.nglp.api.common.util;

import org.json.JSONObject;

import com.quatevik.nglp.api.common.model.LonLatGroup;

/**
 * 存储经纬度点列的解析器。
 *
 *
 */
public final class LonLatParser extends JsonParser {
    public LonLatParser(JSONObject json) {
        super(json);
    }

    @Override
    protected final <T> T fillObject(T object) {
        if (object instanceof LonLatGroup) {
            ((LonLatGroup) object).lonlats = LonLatUtils.parseLonLats(this.getString("lonlats"), ";");
        }

        return (T) object;
    }
}
