package com.ellaza.navi;

import java.util.ArrayList;

/**
 * 
 * 线路详细浏览器
 * 
 * 功能包括线路详细内容查询，分页加载等操作。
 */
public class RouteDetailBrowser {

	public interface RouteDetailBrowserLoadedListener {
		public void onRouteDetailBrowserLoaded(int loadedNum, int deletedNum,
				boolean hasMore);
	}

	private final String TAG = "RouteDetailBrowser";
	private long mHandle = 0;

	/**
	 * Passed to native code. It relays each load result to the external listeners in insertion
	 * order.
	 */
	private RouteDetailBrowserLoadedListener mInnerrouteDetailBrowserLoadedListener = new RouteDetailBrowserLoadedListener() {

		@Override
		public void onRouteDetailBrowserLoaded(int loadedNum, int deletedNum,
				boolean hasMore) {
			for (RouteDetailBrowser.RouteDetailBrowserLoadedListener l : mExternalRouteDetailBrowserLoadedListeners) {
				l.onRouteDetailBrowserLoaded(loadedNum, deletedNum, hasMore);
			}
		}
	};

	/**
	 * 创建RouteDetailBrowser实例。
	 * 
	 * @param routeBase
	 */
	public RouteDetailBrowser(RouteBase routeBase) {
		// This runs after every field initializer, so the listener list declared further down
		// already exists when native code gets the inner listener. A null routeBase throws
		// NullPointerException.
		mHandle = nativeCreate(routeBase.getRouteBase(),
				mInnerrouteDetailBrowserLoadedListener);
	}

	/**
	 * 返回当前已经加载的细节个数。
	 * 
	 * @return Returns the number of loaded detail items.
	 */
	public int getLoadedDetailItemNumber() {
		// -1 marks a released browser, as distinct from 0 items loaded.
		if (mHandle != 0) {
			return nativeGetLoadedDetailItemNumber(mHandle);
		} else {
			return -1;
		}
	}

	/**
	 * 获取指定细节。
	 * 
	 * @param index
	 * @return Returns the detail item with specified index.
	 */
	public RouteDetailItem getDetailItemAtIndex(int index) {
		if (mHandle != 0) {
			return nativeGetDetailItemAtIndex(mHandle, index);
		} else {
			return null;
		}
	}

	/**
	 * 触发加载指定个数的细节。
	 * 
	 * @param detailItemNumber
	 */
	public void loadMore(int detailItemNumber) {
		// After release, the request is dropped with no callback and no log.
		if (mHandle != 0) {
			nativeLoadMore(mHandle, detailItemNumber);
		}
	}

	/**
	 * 返回是否正在加载。
	 * 
	 * @return Returns true if the browser is loading detail items, else false
	 *         if not.
	 */
	public boolean isLoading() {
		if (mHandle != 0) {
			return nativeIsLoading(mHandle);
		} else {
			return false;
		}
	}

	/**
	 * 返回是否还有细节可以加载。
	 * 
	 * @return Returns true if there is more detail item to be loaded, else false
	 *         if all detail items are loaded.
	 */
	public boolean hasMore() {
		if (mHandle != 0) {
			return nativeHasMore(mHandle);
		} else {
			return false;
		}
	}

	private ArrayList<RouteDetailBrowser.RouteDetailBrowserLoadedListener> mExternalRouteDetailBrowserLoadedListeners = new ArrayList<RouteDetailBrowser.RouteDetailBrowserLoadedListener>();

	/**
	 * 添加RouteDetailBrowser细节加载监听器。
	 * 
	 * @param listener
	 */
	public void addRouteDetailBrowserLoadedListener(
			RouteDetailBrowserLoadedListener listener) {
		mExternalRouteDetailBrowserLoadedListeners.add(listener);
	}

	/**
	 * 删除RouteDetailBrowser细节加载监听器。
	 *
	 * @param listener
	 */
	public void removeRouteDetailBrowserLoadedListener(
			RouteDetailBrowserLoadedListener listener) {
		mExternalRouteDetailBrowserLoadedListeners.remove(listener);
	}

	/**
	 * 销毁路线详细浏览器
	 */
	public void release() {
		// Clearing the handle makes repeated release calls, including the one from finalize,
		// no-ops.
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Object.finalize does nothing, so calling it before release changes nothing.
		super.finalize();

		release();
	}

	private static native long nativeCreate(long routeBaseHandle,
			RouteDetailBrowserLoadedListener listener);

	private static native void nativeDestroy(long handle);

	private static native int nativeGetLoadedDetailItemNumber(long handle);

	private static native RouteDetailItem nativeGetDetailItemAtIndex(
			long handle, int index);

	private static native void nativeLoadMore(long handle, int detailItemNumber);

	private static native boolean nativeIsLoading(long handle);

	private static native boolean nativeHasMore(long handle);

}
