/*
 * A BaseParser typed to PoiDetail. It adds no members, so all its behaviour is inherited.
 */
package com.quatevik.nglp.api.poi.parse;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model2.PoiDetail;

public final class PoiDetailParser extends BaseParser<PoiDetail> {
}
