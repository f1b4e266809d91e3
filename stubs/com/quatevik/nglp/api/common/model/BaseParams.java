// Stand-in for the online location-platform client's BaseParams: the request parameters base, carrying the four shared texts (inGb, outGb, guid, language).
package com.quatevik.nglp.api.common.model;

public class BaseParams extends TextBundle {
}
