// Stand-in for the navigation engine's Vector2DF: a 2D float vector.
package com.ellaza.map;

public class Vector2DF {
	public float x;
	public float y;

	public Vector2DF() {
	}

	public Vector2DF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Vector2DF)) {
			return false;
		}
		Vector2DF v = (Vector2DF) o;
		return v.x == x && v.y == y;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
	}

	@Override
	public String toString() {
		return "Vector2DF(" + x + ", " + y + ")";
	}
}
