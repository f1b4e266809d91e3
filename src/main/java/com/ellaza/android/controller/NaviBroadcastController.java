package com.ellaza.android.controller;

public class NaviBroadcastController {
	public static NaviBroadcastController getInstance() {
		return null;
	}
}
