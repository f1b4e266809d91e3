// Stand-in for the online location-platform client's RoadInfoParser: reads a road near a reverse-geocoded point (the JSON readers of BaseParser).
package com.quatevik.nglp.api.poi.parser.geo;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model.Hotspot;

public class RoadInfoParser extends BaseParser<Hotspot> {
}
