/*
 * Builds a DisInfo from one JSON object by reading "tInfo", "dis" and "lids". A null object gives
 * null.
 */
package com.quatevik.nglp.api.poi.parse;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.common.util.LonLatUtils;
import com.quatevik.nglp.api.poi.model2.DisInfo;

import org.json.JSONObject;

public final class DisInfoParser extends BaseParser<DisInfo> {
    public static DisInfo parse(JSONObject o) {
        if (o == null) {
            return null;
        }

        DisInfo info = new DisInfo();
        info.setTitle(getString("tInfo", o));
        info.setDistance(getInt("dis", o));
        String lids = getString("lids", o);
        if (LonLatUtils.isNotBlank(lids)) {
            // Only the whole string is trimmed, and split drops trailing empty pieces. " 12,34, "
            // becomes "12,34," and then ["12","34"], while "12, 34" gives ["12"," 34"].
            info.setLids(lids.trim().split(","));
        }

        return info;
    }
}
