package com.ellaza.android.util.audio.record;

/**
 * 录音结果的回调
 */
public interface RecordCallback {

	/**
	 * 录音完成
	 *
	 * @param filename 录音文件
	 * @param timelong 时长（毫秒）
	 */
	void onRecordComplete(String filename, int timelong);

	/** 录音出错 */
	void onRecordError(Throwable e);
}
