/*
 * A BaseParser typed to RouteResult that holds a RouteParser instance. It declares no methods of
 * its own.
 */
package com.quatevik.nglp.api.poi.parse;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model2.RouteResult;

public final class RouteResultParser extends BaseParser<RouteResult> {
    private RouteParser routeParser = new RouteParser();
}
