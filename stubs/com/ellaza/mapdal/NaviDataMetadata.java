// Stand-in for the navigation engine's NaviDataMetadata: facts about one installed data file.
package com.ellaza.mapdal;

public class NaviDataMetadata {
	public boolean fileExist;
	public DateTime compileTime;
	public String mapbarVersion;
	public DataVersion[] dataVersions;
}
