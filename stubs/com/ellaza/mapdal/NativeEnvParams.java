// Stand-in for the navigation engine's NativeEnvParams: the start parameters of the engine.
package com.ellaza.mapdal;

public class NativeEnvParams {
	public String appPath;
	public String appName;
	public int dpi;
	public int packetLoc;
	public String key;
	public Object extra;

	public NativeEnvParams(String appPath, String appName, int dpi, int packetLoc, String key, Object extra) {
		this.appPath = appPath;
		this.appName = appName;
		this.dpi = dpi;
		this.packetLoc = packetLoc;
		this.key = key;
		this.extra = extra;
	}
}
