// Stand-in for the navigation engine's CoordinateConverter: the engine's own coordinate offset can't be had, so a point passes unchanged.
package com.ellaza.map;

public class CoordinateConverter {

	/** Converts a point (degrees) to the engine's coordinates; returns {x, y} in the order given. */
	public static double[] convert(double x, double y) {
		return new double[] { x, y };
	}
}
