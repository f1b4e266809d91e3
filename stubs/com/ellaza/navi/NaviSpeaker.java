// Stand-in for the navigation engine's NaviSpeaker: the engine's speech queue; nothing is spoken, texts are dropped.
package com.ellaza.navi;

public class NaviSpeaker {
	public static void enqueue(String text) {
		android.util.Log.i("NaviSpeaker", String.valueOf(text));
	}

	public static void forcePlay() {
	}

	public static boolean isPlaying() {
		return false;
	}

	public static void stop() {
	}
}
