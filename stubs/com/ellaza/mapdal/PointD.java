// Stand-in for the navigation engine's PointD: a point with double coordinates.
package com.ellaza.mapdal;

public class PointD {
	public double x;
	public double y;

	public PointD() {
	}

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "PointD(" + x + ", " + y + ")";
	}
}
