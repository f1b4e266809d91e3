/*
 * Process-wide singleton flag written through saveState and read through isExiting; the holder
 * class builds the one instance on first use, and the flag starts false.
 */
package com.ellaza.android.controller;

/**
 * 程序退出状态：完全退出时记下，供退出流程判断
 */
public class AppExitController {

	public static final class InstanceHolder {
		public static final AppExitController INSTANCE = new AppExitController();
	}

	private boolean exiting;

	private AppExitController() {
	}

	public void saveState(boolean exiting) {
		this.exiting = exiting;
	}

	public boolean isExiting() {
		return exiting;
	}
}
