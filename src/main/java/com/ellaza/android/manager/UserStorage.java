package com.ellaza.android.manager;

public class UserStorage {
	public static UserStorage getInstance() {
		return null;
	}
}
