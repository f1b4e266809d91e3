// Stand-in for the AR renderer's ARNdsPoint: a point in NDS units.
package com.ellaza.enavi.ar.entity;

public class ARNdsPoint {
	public int x;
	public int y;

	public ARNdsPoint() {
	}

	public ARNdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
