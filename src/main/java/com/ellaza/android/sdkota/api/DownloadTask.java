/*
 * Plain mutable holder for one download's fields, with no checks in the setters. DownloadStore
 * saves all six fields and uses the name as the storage key, so two tasks with the same name share
 * one record.
 */
package com.ellaza.android.sdkota.api;

/**
 * 一个下载任务：名称、下载地址、文件名、保存目录、总长度与已下载长度（字节）。
 */
public class DownloadTask {
	private String name;
	private String url;
	private String fileName;
	private String filePath;
	private long totalLength;
	/**
	 * Both lengths are longs, so files larger than 2 GB fit, and both start at 0 until set.
	 */
	private long downloadedLength;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public long getDownloadedLength() {
		return downloadedLength;
	}

	public void setDownloadedLength(long downloadedLength) {
		this.downloadedLength = downloadedLength;
	}
}
