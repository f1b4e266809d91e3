package com.ellaza.android.guid;

public class GUIDController {
	public static GUIDController getInstance() {
		return null;
	}
}
