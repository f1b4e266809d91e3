package com.ellaza.android.controller;

public class WeatherController {
	public static WeatherController getInstance() {
		return null;
	}
}
