/*
 * Plays one audio file at a time through a single process-wide instance whose public methods are
 * all synchronized on it. play silently stops any current playback, then builds a new MediaPlayer,
 * prepares it synchronously and starts it; it becomes the current player only once start succeeds.
 * Both completion and error listeners go through release, so a callback fires only for the player
 * that is still current. A player that was replaced by a later play or ended by stop is released
 * without notifying anyone.
 */
package com.ellaza.android.util.audio.silk;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ellaza.android.util.audio.play.PlayStatusCallback;

import java.io.IOException;

/**
 * 聊天语音的播放器，用系统的 MediaPlayer 播放录音文件，全局只有一个；同时只播放一个。
 */
public class SilkPlayer {

	private static final SilkPlayer instance = new SilkPlayer();

	private MediaPlayer mediaPlayer;

	private SilkPlayer() {
	}

	public static SilkPlayer getInstance() {
		return instance;
	}

	/** 播放文件；正在播放的先停止（不回调）。播放完毕或出错时回调 */
	public synchronized void play(String path, final PlayStatusCallback callback) {
		// Clearing the current player first means that if the old player's listeners fire later,
		// release sees it is no longer current and skips its callback.
		stop();
		final MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (release(player) && callback != null) {
					callback.onPlayComplete();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (release(player) && callback != null) {
					callback.onPlayError(new IOException("play error: what=" + what + ", extra=" + extra));
				}
				// Returning true tells MediaPlayer the error is handled, so it does not also call
				// the completion listener; the caller sees a single outcome.
				return true;
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			// A failed setup is released and never stored, so the field stays null, as stop left
			// it, and isPlaying reports false.
			player.release();
			if (callback != null) {
				callback.onPlayError(e);
			}
			return;
		}
		mediaPlayer = player;
	}

	/** 结束这个播放器；返回它是否还是当前的播放器 */
	private synchronized boolean release(MediaPlayer player) {
		player.release();
		// Identity check: only the player stored by the latest successful play counts as current;
		// any other player is just released.
		if (mediaPlayer == player) {
			mediaPlayer = null;
			return true;
		}
		return false;
	}

	/** 停止播放（不回调） */
	public synchronized void stop() {
		if (mediaPlayer != null) {
			MediaPlayer player = mediaPlayer;
			// The field is cleared before stopping so a listener firing during stop or release
			// finds no current player and stays quiet.
			mediaPlayer = null;
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// 还没有开始
			}
			player.release();
		}
	}

	public synchronized boolean isPlaying() {
		return mediaPlayer != null;
	}
}
