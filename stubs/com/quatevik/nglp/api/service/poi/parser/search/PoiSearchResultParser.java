// Stand-in for the online location-platform client's PoiSearchResultParser under its service package: the same parser as api.poi.parser.search.
package com.quatevik.nglp.api.service.poi.parser.search;

public class PoiSearchResultParser extends com.quatevik.nglp.api.poi.parser.search.PoiSearchResultParser {
}
