package com.ellaza.android.controller;

public class SearchController {
	public static SearchController getInstance() {
		return null;
	}
}
