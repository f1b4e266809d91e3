/*
 * Singleton holding two independent flags: whether voice switching is enabled, and whether its
 * prompt sound is playing. Both are plain fields with no synchronization and stay false until set.
 */
package com.ellaza.android.controller;

/**
 * 语音切换开关：开关是否打开，以及切换提示音是否正在播放
 */
public class VoiceSwitchController {

	public static final class InstanceHolder {
		public static final VoiceSwitchController instance = new VoiceSwitchController();
	}

	private boolean enabled;
	private boolean playing;

	private VoiceSwitchController() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
