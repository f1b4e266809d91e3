/*
 * Exposes one process-wide native route explorer, created on the first getInstance through the
 * holder class and driven by a long handle. Callers enable it, read the current routes and their
 * status, start or cancel refreshes, and control auto-refresh and route acceptance; each call is
 * skipped once cleanup has cleared the handle. Native events arrive as raw handles on the inner
 * listener, which wraps them in RouteBase objects and forwards them to every registered listener.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class RouteExplorer {
	private final String TAG = "RouteExplorer";

	public interface RouteExplorerListener {
		public void onRouteChanged(int event,
				RouteBase[] routes);

		public void onRefreshStatusChanged(int status, Object obj);
	}

	public static class RouteExplorerEvent {
		public static final int none = 0;
		public static final int routeAdded = 1; // 添加路线
		public static final int routeRemoved = 2; // 删除路线
		public static final int routeSwitched = 3; // 切换路线
		public static final int refreshStarted = 5; // 开始刷新
		public static final int refreshEnded = 6; // 刷新结束

		/**
		 * The event code is used directly as an array index, so any value outside 0 to 6 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static String toString(int event) {
			String[] names = { "none", "routeAdded", "routeRemoved",
					"routeSwitched", "refreshStarted", "empty", "refreshEnded" };
			return names[event];
		}
	}

	private interface RouteExplorerInnerListener {
		public void onRouteChanged(int event, long[] handles);

		public void onRefreshStatusChanged(int status, Object obj);
	}

	/**
	 * The JVM initializes this holder only when getInstance first reads it, so the native object
	 * is created lazily and exactly once without explicit locking.
	 */
	private static class Singleton {
		public static final RouteExplorer instance = new RouteExplorer();
	}

	public static RouteExplorer getInstance() {
		return Singleton.instance;
	}

	public long mHandle = 0;

	private RouteExplorerInnerListener mInnerListener = new RouteExplorerInnerListener() {
		@Override
		public void onRouteChanged(int event, long[] handles) {
			// New RouteBase wrappers are built inside the loop, so each listener gets its own
			// array. Added and removed events carry only handles[0], a switch wraps every handle,
			// and any other event, such as a refresh, passes null routes.
			for (RouteExplorerListener listener : mOutListeners) 
			{

				RouteBase[] routes = null;
				switch (event) {
				case RouteExplorerEvent.routeAdded:
				case RouteExplorerEvent.routeRemoved:
					routes = new RouteBase[1];
					routes[0] = new RouteBase(handles[0]);
					break;
				case RouteExplorerEvent.routeSwitched:
					routes = new RouteBase[handles.length];
					for (int i = 0; i < handles.length; ++i) {
						routes[i] = new RouteBase(handles[i]);
					}
					break;
				default:
					break;
				}

				listener.onRouteChanged(event, routes);
			}
		}

		@Override
		public void onRefreshStatusChanged(int status, Object obj) {
			for (RouteExplorerListener listener : mOutListeners) {
				listener.onRefreshStatusChanged(status, obj);
			}
		}
	};

	private RouteExplorer() {
		mHandle = nativeCreate(mInnerListener);
	}

	/**
	 * The handle is cleared before destroying, so repeated calls do nothing. The singleton is
	 * never recreated, so after cleanup every method returns its default for the rest of the
	 * process.
	 */
	public void cleanup() {
		if (mHandle != 0) {
			long handle = mHandle;
			mHandle = 0;
			nativeDestroy(handle);
		}
	}

	public void enable(boolean enable) {
		if (mHandle != 0) {
			nativeEnable(mHandle, enable);
		}
	}

	public boolean isEnable() {
		if (mHandle != 0) {
			return nativeIsEnable(mHandle);
		}
		return false;
	}

	/**
	 * Each call builds new wrappers from the native handle array; with no handle it returns an
	 * empty array rather than null.
	 */
	public RouteBase[] getRoutes() {
		if (mHandle != 0) {
			long[] handles = nativeGetRoutes(mHandle);
			RouteBase[] routes = new RouteBase[handles.length];
			for (int i = 0; i < handles.length; ++i) {
				routes[i] = new RouteBase(handles[i]);
			}
			return routes;
		} else {
			return new RouteBase[0];
		}
	}

	public RouteStatus getStatusByRoute(RouteBase route) {
		if (mHandle != 0) {
			return nativeGetStatusByRoute(mHandle, route.getRouteBase());
		}
		return null;
	}

	private ArrayList<RouteExplorerListener> mOutListeners = new ArrayList<RouteExplorerListener>();

	public void addListener(RouteExplorerListener listener) {
		mOutListeners.add(listener);
	}

	public void removeListener(RouteExplorerListener listener) {
		mOutListeners.remove(listener);
	}

	public void removeRoutes() {
		if (mHandle != 0) {
			nativeRemoveRoutes(mHandle);
		}
	}

	public void enableAutoRefresh(boolean enable) {
		if (mHandle != 0) {
			nativeEnableAutoRefresh(mHandle, enable);
		}
	}

	public boolean isAutoRefreshEnable() {
		if (mHandle != 0) {
			return nativeIsAutoRefreshEnable(mHandle);
		}
		return false;
	}

	public void startRefresh() {
		if (mHandle != 0) {
			nativeStartRefresh(mHandle);
		}
	}

	public void cancelRefresh() {
		if (mHandle != 0) {
			nativeCancelRefresh(mHandle);
		}
	}

	public void enableAutoAcceptRoutes(boolean enable) {
		if (mHandle != 0) {
			nativeEnableAutoAcceptRoutes(mHandle, enable);
		}
	}

	/**
	 * Unlike the other getters, this one reports true when there is no native handle.
	 */
	public boolean isAutoAcceptRoutesEnabled() {
		if (mHandle != 0) {
			return nativeIsAutoAcceptRoutesEnabled(mHandle);
		}
		return true;
	}

	/**
	 * Passes the collection's native handle; after RouteCollection.release that handle is 0.
	 */
	public void acceptRoutes(RouteCollection routes) {
		if (mHandle != 0) {
			nativeAcceptRoutes(mHandle, routes.getHandle());
		}
	}

	private native static long nativeCreate(RouteExplorerInnerListener listener);

	private native static void nativeDestroy(long handle);

	private native static boolean nativeIsEnable(long handle);

	private native static void nativeEnable(long handle, boolean enable);

	private native static long[] nativeGetRoutes(long handle);

	private static native void nativeRemoveRoutes(long handle);

	private static native RouteStatus nativeGetStatusByRoute(long handle,
			long routeBaseHandle);

	// isAutoRefreshEnable: true(启用);false(禁用)
	private native static void nativeEnableAutoRefresh(long handle,
			boolean isAutoRefreshEnable); // 自动重算

	private native static boolean nativeIsAutoRefreshEnable(long handle);

	private native static void nativeStartRefresh(long handle); // 手动重算

	private native static void nativeCancelRefresh(long handle); // 取消重算

	private native static void nativeEnableAutoAcceptRoutes(long handle,
			boolean enable);

	private native static boolean nativeIsAutoAcceptRoutesEnabled(long handle);

	private native static void nativeAcceptRoutes(long handle, long routesHandle);
}
