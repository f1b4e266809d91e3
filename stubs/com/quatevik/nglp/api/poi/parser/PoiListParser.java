// Stand-in for the online location-platform client's PoiListParser: reads a place list; its poiParser reads each place.
package com.quatevik.nglp.api.poi.parser;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model.PoiList;

public class PoiListParser extends BaseParser<PoiList> {
    public final PoiParser poiParser = new PoiParser();
}
