// Stand-in for the ADAS detector's ChangeThrottle: lets each warning type through at most once in a quiet interval.
package com.ellaza.hamster.core;

import java.util.HashMap;
import java.util.Map;

class ChangeThrottle {
	/** Shortest time between two warnings of one type. */
	private static final long INTERVAL_MS = 3000;
	private static final ChangeThrottle INSTANCE = new ChangeThrottle();
	private final Map<Integer, Long> lastTimes = new HashMap<Integer, Long>();

	static ChangeThrottle getInstance() {
		return INSTANCE;
	}

	synchronized boolean shouldUpdate(int type) {
		long now = System.currentTimeMillis();
		Long last = lastTimes.get(type);
		if (last != null && now - last < INTERVAL_MS) {
			return false;
		}
		lastTimes.put(type, now);
		return true;
	}
}
