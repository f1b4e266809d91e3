// Stand-in for the ADAS detector's FrameTimer: the interval between frames at a frame rate.
package com.ellaza.hamster.core;

public class FrameTimer {
	private float fps;

	public FrameTimer(float fps) {
		setFps(fps);
	}

	public void setFps(float fps) {
		this.fps = fps <= 0 ? 1f : fps;
	}

	public long getIntervalMs() {
		return (long) (1000f / fps);
	}
}
