// Stand-in for the online location-platform client's ProvinceParser: JSON readers for the traffic city list's province entries (those of BaseParser).
package com.quatevik.nglp.api.service.traffic.parse;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class ProvinceParser extends BaseParser<Object> {
}
