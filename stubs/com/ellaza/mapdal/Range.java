// Stand-in for the navigation engine's Range: an int interval.
package com.ellaza.mapdal;

public class Range {
	public int lower;
	public int upper;

	public Range() {
	}

	public Range(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}
}
