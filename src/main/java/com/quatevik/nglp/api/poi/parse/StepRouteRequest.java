/*
 * A BaseParser typed to RouteResult.Route.Step. It adds no members beyond what BaseParser
 * provides.
 */
package com.quatevik.nglp.api.poi.parse;

import com.quatevik.nglp.api.common.net.parse.BaseParser;
import com.quatevik.nglp.api.poi.model2.RouteResult;

public final class StepRouteRequest extends BaseParser<RouteResult.Route.Step> {
}
