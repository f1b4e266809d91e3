// Stand-in for the online location-platform client's PolicyJsonReader: JSON readers for a shop detail's policy part (those of BaseParser).
package com.quatevik.nglp.api.service.poi.parser.detail;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class PolicyJsonReader extends BaseParser<Object> {
}
