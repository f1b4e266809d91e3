// Stand-in for the navigation engine's ExpandView (junction enlargement): to be shown within a few hundred metres before each turn of the followed route; the JunctionView draws it as a placeholder.
package com.ellaza.navi;

import android.graphics.Bitmap;

public class ExpandView {
	public static void render(Bitmap bitmap) {
	}

	public static void resizeScreen(int width, int height) {
	}

	public static void setColorConfig(int type, boolean night, int color) {
	}

	public static void setOtherConfig(int type, boolean value) {
	}

	public static void setSizeConfig(int type, int size) {
	}

	public static boolean shouldDisplay() {
		return NaviSession.getInstance().isNearJunction();
	}
}
