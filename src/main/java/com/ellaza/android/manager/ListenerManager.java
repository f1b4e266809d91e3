package com.ellaza.android.manager;

public class ListenerManager {
	public static ListenerManager getInstance() {
		return null;
	}
}
