// Stand-in for the navigation engine's License checker: it checks nothing and grants nothing.
package com.ellaza.navi;

public class License {
	private static License sInstance;

	public static synchronized License getInstance() {
		if (sInstance == null) {
			sInstance = new License();
		}
		return sInstance;
	}

	public void cleanupChecker() {
	}
}
