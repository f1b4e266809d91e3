// Stand-in for the online location-platform client's ConfigParser: reads the search configuration reply; itemParser reads each group.
package com.quatevik.nglp.api.poi.parser.config;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model.DistrictGroupList;

public class ConfigParser extends BaseParser<DistrictGroupList> {
    public final ConfigItemParser itemParser = new ConfigItemParser();
}
