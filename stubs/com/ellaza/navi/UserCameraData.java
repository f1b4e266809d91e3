// Stand-in for the navigation engine's UserCameraData: a speed camera the user added.
package com.ellaza.navi;

import android.graphics.Point;

public class UserCameraData {
	public int id;
	public Point position = new Point();
	public int type;
	public short speedLimit;
	public String name;

	public UserCameraData() {
	}

	public UserCameraData(Point position, int type, short speedLimit, String name) {
		this.position = position == null ? new Point() : new Point(position);
		this.type = type;
		this.speedLimit = speedLimit;
		this.name = name;
	}
}
