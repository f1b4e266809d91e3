// Stand-in for the offline POI engine's ReverseGeocoderDetail: what lies at a point.
package com.ellaza.poiquery;

import android.graphics.Point;

public class ReverseGeocoderDetail {
	public String province;
	public String city;
	public String area;
	public String roadName;
	public String poiName;
	public String poiAddress;
	public Point pos = new Point();
	public Point naviPos = new Point();
}
