// Stand-in for the navigation engine's DataUpdateTask: progress of one data download.
package com.ellaza.mapdal;

public class DataUpdateTask {
	public int state;
	/** Fractions of the whole, 0 to 1. */
	public float downloadProgress;
	public float installProgress;
}
