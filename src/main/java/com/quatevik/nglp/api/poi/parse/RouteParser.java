/*
 * A BaseParser typed to RouteResult.Route that holds a StepRouteRequest instance. It declares no
 * methods of its own.
 */
package com.quatevik.nglp.api.poi.parse;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model2.RouteResult;

public final class RouteParser extends BaseParser<RouteResult.Route> {
    private StepRouteRequest stepRequest = new StepRouteRequest();
}
