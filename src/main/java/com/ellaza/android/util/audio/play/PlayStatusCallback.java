package com.ellaza.android.util.audio.play;

/**
 * 播放结果的回调
 */
public interface PlayStatusCallback {

	/** 播放完毕 */
	void onPlayComplete();

	/** 播放出错 */
	void onPlayError(Throwable e);
}
