// Stand-in for the navigation engine's NdsPoint: a point in NDS units (2^32 units for 360 degrees), with real conversions to and from the app's 1/100000-degree Point.
package com.ellaza.mapdal;

import android.graphics.Point;

public class NdsPoint {
	/** NDS units in one 1/100000 degree. */
	private static final double NDS_PER_POINT_UNIT = 4294967296.0 / 36000000.0;

	public int x;
	public int y;

	public NdsPoint() {
	}

	public NdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public NdsPoint(NdsPoint other) {
		if (other != null) {
			this.x = other.x;
			this.y = other.y;
		}
	}

	public NdsPoint(Point point) {
		if (point != null) {
			this.x = pointUnit2Nds(point.x);
			this.y = pointUnit2Nds(point.y);
		}
	}

	public NdsPoint(PointD point) {
		if (point != null) {
			this.x = (int) Math.round(point.x);
			this.y = (int) Math.round(point.y);
		}
	}

	public static int pointUnit2Nds(int v) {
		return (int) Math.round(v * NDS_PER_POINT_UNIT);
	}

	public static int nds2PointUnit(int v) {
		return (int) Math.round(v / NDS_PER_POINT_UNIT);
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(double x, double y) {
		this.x = (int) Math.round(x);
		this.y = (int) Math.round(y);
	}

	public void set(NdsPoint other) {
		this.x = other.x;
		this.y = other.y;
	}

	public Point toPoint() {
		return new Point(nds2PointUnit(x), nds2PointUnit(y));
	}

	public PointD toPointD() {
		return new PointD(x, y);
	}

	public boolean equals(int x, int y) {
		return this.x == x && this.y == y;
	}

	public boolean equals(NdsPoint other) {
		return other != null && other.x == x && other.y == y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NdsPoint && equals((NdsPoint) o);
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "NdsPoint(" + x + ", " + y + ")";
	}
}
