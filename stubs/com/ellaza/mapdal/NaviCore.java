// Stand-in for the navigation engine's NaviCore: no engine data is installed, so no metadata is known.
package com.ellaza.mapdal;

public class NaviCore {
	public static String getVersion() {
		return "stand-in";
	}

	public static int getLastDataChangeVersion() {
		return 0;
	}

	/** No data file is present: the metadata says so. */
	public static NaviDataMetadata getNaviDataMetadata(String dataId) {
		NaviDataMetadata m = new NaviDataMetadata();
		m.fileExist = false;
		return m;
	}
}
