/*
 * Holds a native route-collection handle plus Java RouteBase wrappers for up to four route
 * handles; release frees the native collection once, and later calls do nothing.
 */
package com.ellaza.navi;

public class RouteCollection {
	private static final String TAG = "[RouteCollection]";

	private long mHandle = 0;
	public RouteBase[] routes;
	public int num;

	private RouteCollection(long handle, long route0Handle, long route1Handle,
			long route2Handle, long route3Handle, int number) {
		this.mHandle = handle;
		long[] route = new long[4];
		this.num = number;
		routes = new RouteBase[4];
		route[0] = route0Handle;
		route[1] = route1Handle;
		route[2] = route2Handle;
		route[3] = route3Handle;

		// Only the first number handles are wrapped, so slots from number up to 3 stay null; a
		// number above 4 throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < number; ++i) {
			routes[i] = new RouteBase(route[i]);
		}
	}

	public long getHandle() {
		return mHandle;
	}

	public void release() {
		if (mHandle != 0) {
			nativeRelease(mHandle);

			mHandle = 0;
		}
	}

	private static native void nativeRelease(long handle);

	private static final int MAX_ROUTE_NUMBER = 4;

}
