// Stand-in for the navigation engine's ResourceManager: colours are read from the app's resources.
package com.ellaza.mapdal;

public class ResourceManager {
	public static int getColor(int id) {
		android.content.Context c = NativeEnv.getContext();
		return c == null ? 0 : c.getResources().getColor(id);
	}
}
