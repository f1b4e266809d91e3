/*
 * A BaseParser typed to PoiList that only holds a PoiDetailParser instance. It declares no parsing
 * method here.
 */
package com.quatevik.nglp.api.poi.parse;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model2.PoiList;

public final class PoiListParser extends BaseParser<PoiList> {
    private PoiDetailParser poiDetailParser = new PoiDetailParser();
}
