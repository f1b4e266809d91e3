package com.ellaza.android.manager;

/**
 * 群组语音消息的播放事件
 */
public enum VoiceEventType {
	/** 开始播放 */
	PLAY_START,
	/** 停止播放 */
	PLAY_STOP
}
