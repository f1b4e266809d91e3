// Stand-in for the online location-platform client's RoomJsonReader: JSON readers for a shop detail's room part (those of BaseParser).
package com.quatevik.nglp.api.service.poi.parser.detail;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class RoomJsonReader extends BaseParser<Object> {
}
