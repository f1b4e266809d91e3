package com.quatevik.nglp.api.location.parse;

import com.quatevik.nglp.api.common.net.request.BaseRequest;
import com.quatevik.nglp.api.location.model.RouteResult;

/**
 * 道路查询请求。
 */
public final class RouteRequest extends BaseRequest<RouteResult> {
}
