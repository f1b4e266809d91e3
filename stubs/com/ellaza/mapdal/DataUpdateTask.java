// Stand-in for the navigation engine's DataUpdateTask: progress of one data download.
package com.ellaza.mapdal;

public class DataUpdateTask {
	public int state;
	public int downloadProgress;
	public int installProgress;
}
