/*
 * Carries one download event from DownloadTask to its listener: the state held by BaseEventInfo,
 * plus progress, a detail text and an extra object.
 */
package com.ellaza.android.manager.transport.data_download;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 车机端下载任务的事件
 */
public class DownloadEventInfo extends BaseEventInfo<DownloadEventInfo.DownloadState> {

	/**
	 * DownloadTask sends START once, DOADLOADING for progress, then either OVER or FAIL.
	 */
	public enum DownloadState {
		/** 开始下载 */
		START,
		/** 下载中 */
		DOADLOADING,
		/** 下载完成 */
		OVER,
		/** 下载失败 */
		FAIL
	}

	/**
	 * getData returns this same id; DownloadTask's events leave it and extra at their defaults.
	 */
	private int taskId;
	/** 下载进度，0 到 1 */
	private double progress;
	private String detail;
	private Object extra;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return 事件所属的任务 id
	 */
	public int getData() {
		return taskId;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
