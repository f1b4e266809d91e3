/*
 * Describes one offline map data file. It pairs the server-side name, URL, size and version with
 * the local copy's name, size and version, and also holds the flag, view type, code and the
 * DownloadThread working on the file. Objects sort ascending by fileCode.
 */
package com.ellaza.android.mapbarmap.pojo;

import com.ellaza.android.mapbarmap.util.DownloadThread;

/**
 * 一个离线地图数据文件（rsf）：服务器上的文件名、下载地址、大小、版本，本地的文件名、大小、版本，状态（flag）、列表中的显示类型、编码，以及正在下载它的线程。
 * 列表按编码排序（全国数据包编码为 0，排在最前）。
 */
public class RsfObject implements Comparable<RsfObject> {
	private String title;
	private String fileName;
	private String downloadUrl;
	private long fileSize;
	private int version;
	private int fileCode;
	private String localFileName;
	private long localFileSize;
	private int localVersion;
	private int flag;
	private int viewType;
	/**
	 * Null when no thread is set. The object only stores this reference and never starts or stops
	 * the thread.
	 */
	private DownloadThread thread;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getFileCode() {
		return fileCode;
	}

	public void setFileCode(int fileCode) {
		this.fileCode = fileCode;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	public long getLocalFileSize() {
		return localFileSize;
	}

	public void setLocalFileSize(long localFileSize) {
		this.localFileSize = localFileSize;
	}

	public int getLocalVersion() {
		return localVersion;
	}

	public void setLocalVersion(int localVersion) {
		this.localVersion = localVersion;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public DownloadThread getThread() {
		return thread;
	}

	public void setThread(DownloadThread thread) {
		this.thread = thread;
	}

	/**
	 * 下载中的文件名：文件名加下载中的后缀
	 */
	public String getDownloadFileName() {
		// For example, fileName "abc.rsf" gives "abc.rsf.down", so the partial name differs from
		// the final one only by the suffix.
		return fileName + ".down";
	}

	@Override
	public int compareTo(RsfObject another) {
		// Compares rather than subtracts, so codes far apart cannot overflow an int. For example,
		// codes 0, 310000 and 110000 sort to 0, 110000, 310000. Equal codes compare as 0, so a
		// stable sort keeps their order.
		return fileCode < another.fileCode ? -1 : (fileCode == another.fileCode ? 0 : 1);
	}
}
