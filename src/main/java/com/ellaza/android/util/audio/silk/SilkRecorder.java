/*
 * Records from the microphone into an AMR narrowband file through one shared MediaRecorder, with
 * all state methods synchronized on the single instance. start is ignored while a recording is
 * running; stop measures the elapsed time since start, finalizes the file and passes its path and
 * duration to the callback. A failure in either start or stop releases the recorder, deletes the
 * partial file and goes through fireError, so each attempt ends with a finished file or an error.
 */
package com.ellaza.android.util.audio.silk;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.audio.AudioRecorder;
import com.ellaza.android.util.audio.record.RecordCallback;

import java.io.File;

/**
 * 聊天语音的录音器，用系统的 MediaRecorder 以 AMR 格式录音，全局只有一个。
 */
public class SilkRecorder extends AudioRecorder {

	private static final SilkRecorder instance = new SilkRecorder();

	private MediaRecorder mediaRecorder;
	private String path;
	private long startTime;

	private SilkRecorder() {
	}

	public static SilkRecorder getInstance() {
		return instance;
	}

	@Override
	public synchronized void start(String path) {
		// A second start while recording keeps the first recording and its path.
		if (mediaRecorder != null) {
			return;
		}
		this.path = path;
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			// The output file may already exist partly written, so it is removed before the error
			// is reported.
			new File(path).delete();
			fireError(e);
			return;
		}
		mediaRecorder = recorder;
		// elapsedRealtime is monotonic, so the duration ignores wall-clock changes; start at 10000
		// and stop at 13250 reports 3250 ms.
		startTime = SystemClock.elapsedRealtime();
	}

	@Override
	public synchronized void stop() {
		if (mediaRecorder == null) {
			return;
		}
		MediaRecorder recorder = mediaRecorder;
		// Cleared before stopping so the recorder counts as idle even if stop throws.
		mediaRecorder = null;
		int timelong = (int) (SystemClock.elapsedRealtime() - startTime);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时没有数据
			recorder.release();
			new File(path).delete();
			fireError(e);
			return;
		}
		recorder.release();
		// Read once into a local so the null check and the call use the same callback even if
		// setCallback runs at the same time.
		RecordCallback c = callback;
		if (c != null) {
			c.onRecordComplete(path, timelong);
		}
	}

	private void fireError(Exception e) {
		if (Log.isLoggable(LogTag.AUDIO, Log.WARN)) {
			Log.e(LogTag.AUDIO, " -->> record failed", e);
		}
		RecordCallback c = callback;
		if (c != null) {
			c.onRecordError(e);
		}
	}

	@Override
	public synchronized boolean isRecording() {
		return mediaRecorder != null;
	}

	@Override
	public synchronized int getVolume() {
		// Returns 0 both when nothing is recording and when the recorder throws on reading the
		// amplitude.
		if (mediaRecorder == null) {
			return 0;
		}
		try {
			return mediaRecorder.getMaxAmplitude();
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
