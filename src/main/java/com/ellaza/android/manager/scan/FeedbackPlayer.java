/*
 * Gives scan feedback as a short beep, a vibration or both, each switched by its own flag.
 * ensurePlayer builds a prepared MediaPlayer from R.raw.beep only while sound is enabled and no
 * player exists, so after setSoundEnabled(true) a later ensurePlayer call is needed before
 * playFeedback makes a sound. Completion rewinds the player so every play starts from the
 * beginning. A media-server death releases and rebuilds the player, and close releases it. Access
 * to the player is synchronized on the instance.
 */
package com.ellaza.android.manager.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.Closeable;
import java.io.IOException;

public class FeedbackPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {
	public static final int DEFAULT_FLAG = 1;

	private static final float VOLUME = 0.1f;
	private static final long VIBRATE_MS = 200L;

	private boolean soundEnabled;
	private boolean vibrateEnabled;
	private MediaPlayer player = null;

	public FeedbackPlayer() {
		ensurePlayer();
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}

	public synchronized void ensurePlayer() {
		if (soundEnabled && player == null) {
			/*
			 * 音量键调节媒体音量
			 */
			GlobalUtil.getMainActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// May leave player null if the resource can't be loaded, in which case the next
			// ensurePlayer call tries again.
			player = createPlayer(GlobalUtil.getMainActivity());
		}
	}

	@SuppressLint("MissingPermission")
	public synchronized void playFeedback() {
		if (soundEnabled && player != null) {
			player.start();
		}
		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) GlobalUtil.getMainActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_MS);
		}
	}

	private MediaPlayer createPlayer(Context activity) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			} finally {
				// The player has taken the descriptor's range by now, so the asset descriptor is
				// closed whether or not setDataSource succeeded.
				file.close();
			}
			mediaPlayer.setVolume(VOLUME, VOLUME);
			mediaPlayer.prepare();
		} catch (IOException ioe) {
			// On an IO failure the half-built player is released and null is returned rather than
			// an unprepared player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Rewinds to 0 so the next start() replays the whole beep.
		mediaPlayer.seekTo(0);
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			// 媒体服务终止后释放并重建播放器
			mp.release();
			player = null;
			ensurePlayer();
		}
		// Returning true marks every error as handled, so MediaPlayer does not also call
		// onCompletion for it.
		return true;
	}

	@Override
	public synchronized void close() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
