package com.ellaza.android.manager;

public class HighWayGuideManager {
	public static HighWayGuideManager getInstance() {
		return null;
	}
}
