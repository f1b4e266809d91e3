// Stand-in for the ADAS detector's NLaneDetectorThread: runs the network lane detector on cached frames.
package com.ellaza.hamster.core;

import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.jni.Processor;
import com.ellaza.hamster.jni.nnLaneDetecter;

class NLaneDetectorThread extends DetectorThread<NLane> {
	private long fpsStart = System.currentTimeMillis();

	@SuppressWarnings("unchecked")
	NLaneDetectorThread(nnLaneDetecter detecter, FrameCache cache, IAdasCallBack callBack) {
		super(detecter, cache, callBack);
	}

	int getDetectedCount() {
		return getProcessedCount();
	}

	int getFpsFrameCount() {
		return getFrameCount();
	}

	String getFpsText() {
		long ms = Math.max(1, System.currentTimeMillis() - fpsStart);
		return String.format("%.1f", getProcessedCount() * 1000f / ms);
	}

	@Override
	Object detect(byte[] image, Processor processor) {
		Object result = processor == null ? null : processor.process(image);
		if (result != null && callBack != null) {
			callBack.onResult(1, result);
		}
		return result;
	}

	@Override
	DetectType getDetectType() {
		return DetectType.NLANE;
	}

	@Override
	String getThreadName() {
		return "nlane_Detecter";
	}

	@Override
	FrameInterceptor<NLane> getResultCallback() {
		return null;
	}
}
