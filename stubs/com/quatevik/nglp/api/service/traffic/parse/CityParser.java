// Stand-in for the online location-platform client's CityParser: JSON readers for the traffic city list's city entries (those of BaseParser).
package com.quatevik.nglp.api.service.traffic.parse;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class CityParser extends BaseParser<Object> {
}
