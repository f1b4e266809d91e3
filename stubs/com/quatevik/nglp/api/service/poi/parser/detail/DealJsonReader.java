// Stand-in for the online location-platform client's DealJsonReader: JSON readers for a shop detail's deal part (those of BaseParser).
package com.quatevik.nglp.api.service.poi.parser.detail;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class DealJsonReader extends BaseParser<Object> {
}
