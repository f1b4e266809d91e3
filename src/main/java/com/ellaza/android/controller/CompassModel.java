package com.ellaza.android.controller;

public class CompassModel {
	public static CompassModel getInstance() {
		return null;
	}
}
