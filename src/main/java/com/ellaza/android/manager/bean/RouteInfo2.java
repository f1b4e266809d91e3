package com.ellaza.android.manager.bean;

public class RouteInfo2 {
	public static RouteInfo2 getInstance() {
		return null;
	}
}
