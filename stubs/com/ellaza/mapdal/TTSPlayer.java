// Stand-in for the navigation engine's TTSPlayer (its audio player): no speech synthesiser or sound files here; texts are logged, volumes and focus go through AudioManager.
package com.ellaza.mapdal;

import android.media.AudioManager;

public class TTSPlayer {
	private static final String TAG = "TTSPlayer";
	private static AudioManager sAudioManager;
	private static int sStreamType = AudioManager.STREAM_MUSIC;
	private static float sLeftVolume = 1f;
	private static float sRightVolume = 1f;
	private static int sFocusLossStrategy;
	private static int sSoundPlayingStrategy;
	private static int sDurationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
	private static long sDelayedAbandonTime;
	private static boolean sRequestAudioFocus = true;
	private static boolean sCallbackStream;
	private static AudioManager.OnAudioFocusChangeListener sFocusListener;
	private static TTSManager.TTSStreamDataChangeListener sStreamListener;
	private static final StringBuilder sPendingText = new StringBuilder();

	public static void init(AudioManager audioManager, int streamType) {
		sAudioManager = audioManager;
		sStreamType = streamType;
	}

	public static void cleanup() {
		abandonAllAudioFocus();
	}

	public static void setStreamVolume(int volume) {
		if (sAudioManager != null) {
			sAudioManager.setStreamVolume(sStreamType, volume, 0);
		}
	}

	public static int getStreamVolume() {
		return sAudioManager == null ? 0 : sAudioManager.getStreamVolume(sStreamType);
	}

	public static void setPlayerVolume(float left, float right) {
		sLeftVolume = left;
		sRightVolume = right;
	}

	public static void getPlayerVolume(float[] volumes) {
		if (volumes != null && volumes.length >= 2) {
			volumes[0] = sLeftVolume;
			volumes[1] = sRightVolume;
		}
	}

	public static void setFocusLossStrategy(int strategy) {
		sFocusLossStrategy = strategy;
	}

	public static void setSoundPlayingStrategy(int strategy) {
		sSoundPlayingStrategy = strategy;
	}

	public static int getSoundPlayingStrategy() {
		return sSoundPlayingStrategy;
	}

	public static void setDurationHint(int hint) {
		sDurationHint = hint;
	}

	public static void setDelayedAbandonAudioFocusTime(long time) {
		sDelayedAbandonTime = time;
	}

	public static void enableRequestAudioFocus(boolean enable) {
		sRequestAudioFocus = enable;
	}

	public static void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
		sFocusListener = listener;
	}

	public static void abandonAllAudioFocus() {
		if (sAudioManager != null && sFocusListener != null) {
			sAudioManager.abandonAudioFocus(sFocusListener);
		}
	}

	public static void setTTSStreamDataChangeListener(TTSManager.TTSStreamDataChangeListener listener) {
		sStreamListener = listener;
	}

	public static void enableCallbackTTSStream(boolean enable) {
		sCallbackStream = enable;
	}

	public static boolean isCallbackTTSStreamEnabled() {
		return sCallbackStream;
	}

	public static boolean isMediaPlaying() {
		return sAudioManager != null && sAudioManager.isMusicActive();
	}

	/** Nothing is ever left playing. */
	public static boolean isTTSPlayingCompeleted() {
		return true;
	}

	public static void pausePlay() {
	}

	public static void resumePlay() {
	}

	public static void notifyAudioThread(boolean forceStop) {
	}

	public static void appendContentToTTSText(String content) {
		synchronized (sPendingText) {
			sPendingText.append(content);
		}
	}

	public static void playTTSText(String text) {
		android.util.Log.i(TAG, "speak: " + text);
	}

	public static void playSound(String soundFile) {
		android.util.Log.i(TAG, "sound: " + soundFile);
	}

	/** 0: done. */
	public static int playSoundInBackground(String soundFile) {
		playSound(soundFile);
		return 0;
	}

	public static void forceStop() {
		synchronized (sPendingText) {
			sPendingText.setLength(0);
		}
	}
}
