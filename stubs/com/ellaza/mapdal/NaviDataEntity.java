// Stand-in for the navigation engine's NaviDataEntity: one downloadable data set.
package com.ellaza.mapdal;

public class NaviDataEntity {
	public String dataId;
	public String name;
	public int version;
	public long downloadSize;
	public boolean hasLocalData;
	public boolean hasUpdate;
	public String[] localFiles = new String[0];
	public String newDescription;
	public String releaseDate;
	public String releaseNotes;

	public static class NaviDataDownload {
		public String url;
		public String tempPath;
	}
}
