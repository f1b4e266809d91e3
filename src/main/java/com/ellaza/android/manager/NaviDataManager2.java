package com.ellaza.android.manager;

public class NaviDataManager2 {
	public static NaviDataManager2 getInstance() {
		return null;
	}
}
