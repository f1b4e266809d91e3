// Stand-in for the online location-platform client's ReviewJsonReader: JSON readers for a shop detail's review part (those of BaseParser).
package com.quatevik.nglp.api.service.poi.parser.detail;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class ReviewJsonReader extends BaseParser<Object> {
}
