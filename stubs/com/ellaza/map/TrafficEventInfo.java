// Stand-in for the navigation engine's TrafficEventInfo: one traffic event on the map.
package com.ellaza.map;

import com.ellaza.mapdal.NdsPoint;

public class TrafficEventInfo {
	public int type;
	public String roadName;
	public String description;
	public NdsPoint ndsPoint = new NdsPoint();
}
