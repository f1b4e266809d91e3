package com.ellaza.android.util.audio;

import com.ellaza.android.util.audio.record.RecordCallback;

/**
 * 录音器：录到指定的文件，结束时通过 {@link RecordCallback} 通知。
 */
public abstract class AudioRecorder {

	protected RecordCallback callback;

	/** 设置回调；为 null 时结束录音不再通知 */
	public void setCallback(RecordCallback callback) {
		this.callback = callback;
	}

	/** 开始录音到文件 path */
	public abstract void start(String path);

	/** 结束录音 */
	public abstract void stop();

	public abstract boolean isRecording();

	/** 当前的音量（自上次读取以来的最大振幅，0 ~ 32767） */
	public abstract int getVolume();
}
