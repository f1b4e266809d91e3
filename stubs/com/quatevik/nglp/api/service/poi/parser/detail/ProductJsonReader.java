// Stand-in for the online location-platform client's ProductJsonReader: JSON readers for a shop detail's product part (those of BaseParser).
package com.quatevik.nglp.api.service.poi.parser.detail;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class ProductJsonReader extends BaseParser<Object> {
}
