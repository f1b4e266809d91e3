// Stand-in for the navigation engine's MapState: a saved camera (centre, zoom, heading, elevation).
package com.ellaza.map;

import com.ellaza.mapdal.NdsPoint;

public class MapState {
	public NdsPoint worldCenter = new NdsPoint();
	public float zoomLevel;
	public float heading;
	public float elevation;
	public Vector2DF viewShift = new Vector2DF();

	public MapState() {
	}

	public MapState(MapState other) {
		worldCenter = new NdsPoint(other.worldCenter);
		zoomLevel = other.zoomLevel;
		heading = other.heading;
		elevation = other.elevation;
		viewShift = new Vector2DF(other.viewShift.x, other.viewShift.y);
	}
}
