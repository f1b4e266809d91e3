// Stand-in for the navigation engine's LaneDetector: holds its listeners; without guidance no lane event comes.
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.List;

public class LaneDetector {
	public interface OnLaneDetectorListener {
		void onLaneDetectorEvent(int event, Object data);
	}

	/** Position of one lane icon in the lane image. */
	public static class LaneIconId {
		public int x;
		public int y;
	}

	private final List<OnLaneDetectorListener> mListeners = new ArrayList<OnLaneDetectorListener>();

	public void addListener(OnLaneDetectorListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(OnLaneDetectorListener listener) {
		mListeners.remove(listener);
	}
}
