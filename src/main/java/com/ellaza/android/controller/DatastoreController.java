package com.ellaza.android.controller;

public class DatastoreController {
	public static DatastoreController getInstance() {
		return null;
	}
}
