// Stand-in for the navigation engine's Texture: an image loaded for the renderer (no native handle).
package com.ellaza.map;

public class Texture {
	private final String mPath;

	public Texture(String path) {
		mPath = path;
	}

	public long getHandle() {
		return 0;
	}

	public String getPath() {
		return mPath;
	}
}
