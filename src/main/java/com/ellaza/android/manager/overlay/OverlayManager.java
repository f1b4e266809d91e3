package com.ellaza.android.manager.overlay;

public class OverlayManager {
	public static OverlayManager getInstance() {
		return null;
	}
}
