// Stand-in for the online location-platform client's BaseRequest: the location requests' JSON readers (those of BaseParser).
package com.quatevik.nglp.api.common.net.request;

import com.quatevik.nglp.api.common.net.parse.BaseParser;

public class BaseRequest<T> extends BaseParser<T> {
}
