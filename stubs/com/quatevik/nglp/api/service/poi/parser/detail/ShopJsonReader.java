// Stand-in for the online location-platform client's ShopJsonReader: JSON readers for a shop detail's shop part (those of BaseParser).
package com.quatevik.nglp.api.service.poi.parser.detail;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class ShopJsonReader extends BaseParser<Object> {
}
