package com.ellaza.android.manager;

public class ScreenLayoutManager {
	public static ScreenLayoutManager getInstance() {
		return null;
	}
}
