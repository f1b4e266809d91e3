// Stand-in for the online location-platform client's RegeocodeParser: reads a reverse-geocoding reply; itemParser reads each point's place.
package com.quatevik.nglp.api.poi.parser.geo;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model.RegionDetailList;

public class RegeocodeParser extends BaseParser<RegionDetailList> {
    public final RegeoItemParser itemParser = new RegeoItemParser();
}
