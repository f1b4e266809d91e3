// Stand-in for the navigation engine's SpeedingReporter: keeps its settings; without guidance no speeding event comes.
package com.ellaza.navi;

import com.ellaza.mapdal.InitializationException;

public class SpeedingReporter {
	public interface Callback {
		void onSpeedingEvent(int event, int speed, int limit);
	}

	private static boolean sInited;
	private static boolean sEnabled;
	private static int sBeepThreshold;
	private static int sStrategy;
	private static Callback sCallback;

	public static void init() throws InitializationException {
		sInited = true;
	}

	public static boolean isInited() {
		return sInited;
	}

	public static void enable(boolean enable) {
		sEnabled = enable;
	}

	public static boolean isEnable() {
		return sEnabled;
	}

	public static void setBeepThreshold(int threshold) {
		sBeepThreshold = threshold;
	}

	public static void setStrategy(int strategy) {
		sStrategy = strategy;
	}

	public static void setCallback(Callback callback) {
		sCallback = callback;
	}
}
