// Stand-in for the online location-platform client's GeocodeParser: reads a geocoding reply (the JSON readers of BaseParser).
package com.quatevik.nglp.api.poi.parser.geo;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model.CircleArea;

public class GeocodeParser extends BaseParser<CircleArea> {
}
