/*
 * Gives a POI type's name and the group that type belongs to.
 */
package com.ellaza.android.query.bean;

public interface PoiTypeProvider {
	String getPoiTypeName();

	POIGroup getGroup();
}
