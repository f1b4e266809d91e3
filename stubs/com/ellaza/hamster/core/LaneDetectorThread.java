// Stand-in for the ADAS detector's LaneDetectorThread: runs the lane detector on cached frames.
package com.ellaza.hamster.core;

import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.jni.LaneDetecter;
import com.ellaza.hamster.jni.Processor;

class LaneDetectorThread extends DetectorThread<Lane> {
	private final int width;
	private final int height;
	private FrameInterceptor<Lane> laneCallback;
	private short headingOffset;
	private long fpsStart = System.currentTimeMillis();

	@SuppressWarnings("unchecked")
	LaneDetectorThread(LaneDetecter detecter, FrameCache cache, IAdasCallBack callBack, int width, int height) {
		super(detecter, cache, callBack);
		this.width = width;
		this.height = height;
	}

	void setLaneCallback(FrameInterceptor<Lane> callback) {
		this.laneCallback = callback;
	}

	void recordOffset(short heading) {
		this.headingOffset = heading;
	}

	String getFpsText() {
		long ms = Math.max(1, System.currentTimeMillis() - fpsStart);
		return String.format("%.1f", getProcessedCount() * 1000f / ms);
	}

	@SuppressWarnings("unchecked")
	@Override
	Object detect(byte[] image, Processor processor) {
		return processor == null ? null : processor.process(image);
	}

	@Override
	DetectType getDetectType() {
		return DetectType.LANE;
	}

	@Override
	String getThreadName() {
		return "lane_Detecter";
	}

	@Override
	FrameInterceptor<Lane> getResultCallback() {
		return laneCallback;
	}
}
