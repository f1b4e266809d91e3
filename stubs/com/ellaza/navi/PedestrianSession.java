// Stand-in for the navigation engine's PedestrianSession (walking guidance): hands the navigation session's spoken texts on a walk route to its handler (event 0) while its voice is on.
package com.ellaza.navi;

public class PedestrianSession {
	public interface EventHandler {
		void onPedestrianGuide(int event, String data);
	}

	private static PedestrianSession sInstance;
	private EventHandler mHandler;
	private boolean mVoice = true;

	public static synchronized PedestrianSession getInstance() {
		if (sInstance == null) {
			sInstance = new PedestrianSession();
		}
		return sInstance;
	}

	public void setHandler(EventHandler handler) {
		mHandler = handler;
	}

	public void enableVoice(boolean enable) {
		mVoice = enable;
	}

	public boolean isVoiceEnabled() {
		return mVoice;
	}

	void guide(String text) {
		if (mVoice && mHandler != null) {
			mHandler.onPedestrianGuide(0, text);
		}
	}
}
