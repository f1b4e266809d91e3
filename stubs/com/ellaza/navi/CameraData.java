// Stand-in for the navigation engine's CameraData: one speed camera ahead on the road.
package com.ellaza.navi;

import android.graphics.Point;

public class CameraData {
	public int type;
	public Point position = new Point();
	public int distance;
	public int absDistance;
	public int reportDistance;
	public short speedLimit;
	public short angle;
	public boolean isUserCamera;
}
