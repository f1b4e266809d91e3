// Stand-in for the online location-platform client's ConfigItemParser: reads one configuration group; contentParser reads its entries (with their sub-entries).
package com.quatevik.nglp.api.poi.parser.config;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model.DistrictGroup;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigItemParser extends BaseParser<DistrictGroup> {
    public final ContentParser contentParser = new ContentParser();

    public static class ContentParser extends BaseParser<DistrictGroup.Item> {
        /** null for a null object; "content" holds the sub-entries, an entry without them is a leaf. */
        public DistrictGroup.Item parse(JSONObject o) {
            if (o == null) {
                return null;
            }
            DistrictGroup.Item item = new DistrictGroup.Item();
            item.setAdcode(getString("code", o));
            item.setName(getString("name", o));
            JSONArray content = getArray("content", o);
            if (content != null && content.length() != 0) {
                DistrictGroup.ClusterItem[] children = new DistrictGroup.ClusterItem[content.length()];
                for (int i = 0; i < children.length; i++) {
                    children[i] = parse(getObject(content, i));
                }
                item.setChildren(children);
                item.setLeaf(false);
            } else {
                item.setLeaf(true);
            }
            return item;
        }
    }
}
