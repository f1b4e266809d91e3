/*
 * One downloadable package inside an NDataArea, filled from parallel lists of file names, MD5 sums
 * and version strings plus a shared directory, URL, size and version. init turns these lists into
 * DataItem objects, adding one more item for the archive when unzip is set, and stores them in
 * downitems for getDataItems. Each item points back to this package, and the package points back
 * to its area once NDataArea.init runs.
 */
package com.ellaza.android.mapbarmap.datastore.module.data;

import com.ellaza.android.mapbarmap.util.PathOperator;

import java.util.LinkedList;
import java.util.List;

public class NDataPackage{

	private NDataArea parent;
	
	public NDataArea getParent() {
		return parent;
	}

	public void setParent(NDataArea parent) {
		this.parent = parent;
	}
	
	/**
	 * files, md5s and mapbarVersions are read by the same index, so md5s and mapbarVersions need
	 * at least as many entries as files. Items are appended without clearing, so a second call
	 * duplicates them.
	 */
	public void init() {
		// A single file keeps its name as given, even a path ending in packet.dat.
		if (files.size() == 1) {
			DataItem nDataItem = new DataItem();
			nDataItem.setFileName(files.get(0));
			nDataItem.setFileSize(size);
			nDataItem.setMd5(md5s.get(0));
			nDataItem.setRelativeUrl(url);
			nDataItem.setParent(this);
			nDataItem.setLocalPath(dir);
			nDataItem.setMapbarVersion(mapbarVersions.get(0));
			nDataItem.setVersion(version);
			downitems.add(nDataItem);
		} else {
			// Every item gets the package size, not a per-file size; the loop's local size shadows
			// the field, which is why this.size is read. An empty files list reaches this loop and
			// adds nothing.
			for (int i = 0, size = files.size(); i < size; i++) {
				DataItem nDataItem = new DataItem();
				String fileName = files.get(i);
				// For example a/b/packet.dat is shortened to packet.dat, which
				// DataItem.getLocalPath treats specially under the cn directory.
				if (fileName.endsWith("packet.dat")) {
						fileName = "packet.dat";
				}
				nDataItem.setFileName(fileName);
				nDataItem.setFileSize(this.size);
				nDataItem.setMd5(md5s.get(i));
				nDataItem.setRelativeUrl(url);
				nDataItem.setParent(this);
				nDataItem.setLocalPath(dir);
				nDataItem.setMapbarVersion(mapbarVersions.get(i));
				nDataItem.setVersion(version);
				downitems.add(nDataItem);
			}
		}

		// The archive item takes its name from the URL after the last slash and its size from
		// zip_size; its version strings come from the first zip and data-provider entries, and
		// only when those lists are non-empty.
		if (unzip) {
			DataItem nDataItem = new DataItem();
			nDataItem.setFileName(PathOperator.getAfterLastTagString(url, "/", false));
			nDataItem.setFileSize(zip_size);
			nDataItem.setRelativeUrl(url);
			nDataItem.setParent(this);
			nDataItem.setLocalPath(dir);
			nDataItem.setUnzip(true);
			nDataItem.setVersion(version);
			if (mapbarzipVersion != null && mapbarzipVersion.size() > 0) {
				nDataItem.setMapbarVersion(mapbarzipVersion.get(0));
			}
			if(dataproviderVersion != null && dataproviderVersion.size()>0){
				nDataItem.setDataproviderVersion(dataproviderVersion.get(0));
			}
			downitems.add(nDataItem);
		}
	}
	
	public List<DataItem> getDataItems() {
		return downitems;
	}

	/**
	 * Filled only by init; getDataItems returns this live list, not a copy.
	 */
	private List<DataItem> downitems = new LinkedList<DataItem>();
	
	private String dir;

	private List<String> files = new LinkedList<String>();
	
	private List<String> md5s = new LinkedList<String>();
	
	private List<String> mapbarVersions = new LinkedList<String>();
	
	private List<String> mapbarzipVersion = new LinkedList<String>();
	
	private List<String> dataproviderVersion = new LinkedList<String>();
	
	private double version;
	
	private String type;

	private String url;

	private long size;
	
	private long zip_size;
	
	private String dataDescription;

	public String getDataDescription() {
		return dataDescription;
	}

	public void setDataDescription(String dataDescription) {
		this.dataDescription = dataDescription;
	}

	public String getDir()
	{
		return dir;
	}
	
	public void setDir(String dir)
	{
		this.dir = dir;
	}
	
	public List<String> getFiles()
	{
		return files;
	}
	
	public void setFiles(List<String> files)
	{
		this.files = files;
	}
	
	public List<String> getMd5s()
	{
		return md5s;
	}
	
	public void setMd5s(List<String> md5s)
	{
		this.md5s = md5s;
	}

	public List<String> getMapbarVersions()
	{
		return mapbarVersions;
	}
	
	public void setMapbarVersions(List<String> mapbarVersions)
	{
		this.mapbarVersions = mapbarVersions;
	}
	
	public double getVersion()
	{
		return version;
	}
	
	public void setVersion(double version)
	{
		this.version = version;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public long getSize()
	{
		return size;
	}
	
	public void setSize(long size)
	{
		this.size = size;
	}
	
	public long getZip_size() {
		return zip_size;
	}

	public void setZip_size(long zip_size) {
		this.zip_size = zip_size;
	}

	private boolean unzip;
	public boolean isUnzip() {
		return unzip;
	}

	public void setUnzip(boolean unzip) {
		this.unzip = unzip;
	}

	private String dataid;
	
	public String getDataid() {
		return dataid;
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
	}
    private String resType;
    
    public String getResType() {
    	return resType;
    }
    
    private String ttsVersion;
    public String getTtsVersion() {
    	return ttsVersion;
    }

	@Override
	public String toString() {
		return "NOtherDataArea [dir=" + dir + ", files=" + files + ", md5s="
				+ md5s + ", mapbarVersions=" + mapbarVersions + ", version="
				+ version + ", type=" + type + ", url=" + url + ", size="
				+ size + ", zip_size=" + zip_size + ", unzip=" + unzip
				+ ", dataid=" + dataid + "]";
	}
	
	/**
	 * Only type vip counts, unlike DataItem.getCanAuthorize, which checks price or name.
	 */
	public boolean getCanAuthorize(){
		return "vip".equals(type);
	}
}
