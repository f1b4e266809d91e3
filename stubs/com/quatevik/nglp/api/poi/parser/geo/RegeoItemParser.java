// Stand-in for the online location-platform client's RegeoItemParser: reads one reverse-geocoded place; poiParser reads the places near it.
package com.quatevik.nglp.api.poi.parser.geo;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model.RegionDetail;
import com.quatevik.nglp.api.poi.parser.PoiParser;

public class RegeoItemParser extends BaseParser<RegionDetail> {
    public final PoiParser poiParser = new PoiParser();
}
