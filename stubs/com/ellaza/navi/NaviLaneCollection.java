// Stand-in for the navigation engine's NaviLaneCollection: the lanes at the next junction.
package com.ellaza.navi;

public class NaviLaneCollection {
	public static class Lane {
		public int type;
		public int direction;
		public boolean shouldEnter;
	}

	public int distanceToJunction;
	public Lane[] lanes = new Lane[0];
}
