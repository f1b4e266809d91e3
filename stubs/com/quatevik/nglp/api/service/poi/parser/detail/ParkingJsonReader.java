// Stand-in for the online location-platform client's ParkingJsonReader: JSON readers for a shop detail's parking part (those of BaseParser).
package com.quatevik.nglp.api.service.poi.parser.detail;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class ParkingJsonReader extends BaseParser<Object> {
}
