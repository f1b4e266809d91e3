/*
 * Logs the milliseconds elapsed since a start mark. The static methods share one start time and
 * log under "INIT", while each instance keeps its own mark and logs under "INIT_2". The Sequent
 * variants reset the mark after logging so that consecutive calls time each step separately. The
 * static start stays -1 until updateStart runs.
 */
package com.ellaza.android.mapbarmap;

import android.util.Log;

public class TimeTestHelper {
	
	private static long start = -1;
	
	public static void printConsumeTime(String msg) {
		Log.i("INIT", msg + "耗时:" + (System.currentTimeMillis() - start) + "ms");
	}
	
	public static void printSequentConsumeTime(String msg) {
		Log.i("INIT", msg + "耗时:" + (System.currentTimeMillis() - start) + "ms");
		updateStart();
	}
	
	public static void updateStart() {
		start = System.currentTimeMillis();
	}
	
	
	private long _start;
	
	
	public TimeTestHelper(){
		_updateStart();
	}
	
	public void _printConsumeTime(String msg) {
		Log.i("INIT_2", msg + "耗时:" + (System.currentTimeMillis() - _start) + "ms");
	}
	
	public void _printSequentConsumeTime(String msg) {
		Log.i("INIT_2", msg + "耗时:" + (System.currentTimeMillis() - _start) + "ms");
		_updateStart();
	}
	
	public void _updateStart() {
		_start = System.currentTimeMillis();
	}
	
}
