// Stand-in for the navigation engine's NdsRect: a rectangle in NDS units.
package com.ellaza.mapdal;

public class NdsRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public NdsRect() {
	}

	public NdsRect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public String toString() {
		return "NdsRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
	}
}
