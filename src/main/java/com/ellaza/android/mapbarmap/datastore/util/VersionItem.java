/*
 * Holds the fields that VersionHelper.getVersionItemByString reads from one version text: the
 * guid, the compile date, the raw data version and its decoded form, and the mapbar version string
 * with its packed integer. The object is a plain holder with no checks, so any field whose key is
 * missing from the text stays null, or 0 for the integer.
 */
package com.ellaza.android.mapbarmap.datastore.util;

/**
 * <p>Description: 获取数据版本信息版本</p>
 */
public class VersionItem {
	/**guid*/
	private String mGuid;
	/**编译日期*/
	private String mCompilerDate;
	/**解码后版本*/
	private String mDataVersionDecode;
	/**数据版本*/
	private String mDataVersion;
	/**版本号*/
	private String mMapbarVersion;
	/**版本信息*/
	private int mVersion;

	public void setGuid(String guid) {
		this.mGuid = guid;
	}

	public String getGuid() {
		return mGuid;
	}

	public void setCompilerDate(String compilerDate) {
		this.mCompilerDate = compilerDate;
	}

	public String getCompilerDate() {
		return mCompilerDate;
	}

	/**
	 * Receives the getDecodeVersion result, which is the raw data version itself when decoding
	 * does not apply.
	 */
	public void setDataVersionDecode(String dataVersion) {
		this.mDataVersionDecode = dataVersion;
	}

	public String getDataVersionDecode() {
		return mDataVersionDecode;
	}

	public void setDataVersion(String dataVersion) {
		this.mDataVersion = dataVersion;
	}

	public String getDataVersion() {
		return mDataVersion;
	}

	public void setMapbarVersion(String mapbarVersion) {
		this.mMapbarVersion = mapbarVersion;
	}

	public String getMapbarVersion() {
		return mMapbarVersion;
	}

	/**
	 * Receives the packed integer from getVersionByVersionString, which is 0 for a version string
	 * with fewer than three dotted parts.
	 */
	public void setVersion(int version) {
		this.mVersion = version;
	}

	public int getVersion() {
		return mVersion;
	}
}
