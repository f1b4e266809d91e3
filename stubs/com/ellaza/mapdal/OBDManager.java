// Stand-in for the navigation engine's OBDManager: no OBD device is attached, so no event comes.
package com.ellaza.mapdal;

public class OBDManager {
	public interface Listener {
		void onObdEvent(int event, Object data, Object extra);
	}

	public static class AlarmData {
		public int type;
		public int value;
	}

	public static class RealtimeData {
		public int speed;
		public int rpm;
	}

	private static OBDManager sInstance;
	private Listener mListener;

	public static synchronized OBDManager getInstance() {
		if (sInstance == null) {
			sInstance = new OBDManager();
		}
		return sInstance;
	}

	public void registerListener(Listener listener, Object extra) {
		mListener = listener;
	}

	public void unregisterListener(Listener listener) {
		if (mListener == listener) {
			mListener = null;
		}
	}
}
