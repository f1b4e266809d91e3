package com.quatevik.nglp.api.location.parse;

import com.quatevik.nglp.api.common.net.request.BaseRequest;
import com.quatevik.nglp.api.location.model.Place;

/**
 * 地点查询请求。
 */

public final class PlaceRequest extends BaseRequest<Place> {
}
