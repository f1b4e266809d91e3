// Stand-in for the navigation engine's TmcReporter (traffic voice reports).
package com.ellaza.navi;

public class TmcReporter {
	private static int sMode;

	public static void setMode(int mode) {
		sMode = mode;
	}
}
