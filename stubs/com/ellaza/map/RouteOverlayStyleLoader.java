// Stand-in for the navigation engine's RouteOverlayStyleLoader: names the style sheet route overlays use.
package com.ellaza.map;

public class RouteOverlayStyleLoader {
	private final String mPath;

	public RouteOverlayStyleLoader(String path) {
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}
}
