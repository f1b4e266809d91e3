// Stand-in for the online location-platform client's PortJsonReader: JSON readers for a shop detail's port part (those of BaseParser).
package com.quatevik.nglp.api.service.poi.parser.detail;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class PortJsonReader extends BaseParser<Object> {
}
