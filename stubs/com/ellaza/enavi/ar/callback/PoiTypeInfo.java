// Stand-in for the AR renderer's PoiTypeInfo: the icon texture of one place type.
package com.ellaza.enavi.ar.callback;

public class PoiTypeInfo {
	public int iconTextTure;
	public float iconWidth;
	public float iconHeight;
}
