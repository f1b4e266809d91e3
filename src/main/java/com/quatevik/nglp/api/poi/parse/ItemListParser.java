/*
 * Turns a reply's "conts" array into an ItemList, with one DisInfo per element from
 * DisInfoParser.parse.
 */
package com.quatevik.nglp.api.poi.parse;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model2.DisInfo;
import com.quatevik.nglp.api.poi.model2.ItemList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ItemListParser extends BaseParser<ItemList> {
    private DisInfoParser disInfoParser = new DisInfoParser();

    public static ItemList parse(JSONObject o) {
        JSONArray array = getArray("conts", o);
        // A missing "conts" gives null, while an empty array gives an ItemList with zero items.
        if (array == null) {
            return null;
        }

        ItemList itemList = new ItemList();
        int len = array.length();
        DisInfo[] infos = new DisInfo[len];
        for (int i = 0; i < len; i++) {
            // Indexes match the source array. A null element becomes a null entry, because
            // DisInfoParser.parse returns null for null input.
            infos[i] = DisInfoParser.parse(getObject(array, i));
        }
        itemList.setItems(infos);

        return itemList;
    }
}
