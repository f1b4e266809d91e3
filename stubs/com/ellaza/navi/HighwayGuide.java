// Stand-in for the navigation engine's HighwayGuide: no highway items without guidance.
package com.ellaza.navi;

public class HighwayGuide {
	private static int sMode;

	public static void setMode(int mode) {
		sMode = mode;
	}

	public static HighwayGuideItem[] getItems() {
		return new HighwayGuideItem[0];
	}

	public static HighwayGuideItem getNextServiceArea() {
		return null;
	}
}
