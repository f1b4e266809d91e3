/*
 * Receives the stages of a download task: start, progress, cancellation, error, completion,
 * failure, and giving up after retries.
 */
package com.ellaza.android.sdkota.api;

/**
 * 下载过程的回调（在主线程）
 */
public interface DownloadCallback {

	void onStart(DownloadTask task);

	void onCancel(DownloadTask task);

	void onProgress(DownloadTask task);

	void onError(DownloadTask task);

	void onComplete(DownloadTask task);

	void onFailed(DownloadTask task);

	/** 重试次数用完，放弃下载 */
	void onGiveUp(DownloadTask task);
}
