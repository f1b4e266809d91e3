/*
 * A single lazily created instance whose onStart and onStop bracket real navigation. onStart asks
 * SystemHelper for a wake lock on the global context, and onStop releases it.
 */
package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 真实导航辅助：真实导航期间保持屏幕常亮(持有 wakeLock)，结束后释放
 */
public class RealNaviHelper {

	private static final class InstanceHolder {
		private static final RealNaviHelper INSTANCE = new RealNaviHelper();
	}

	public static RealNaviHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private RealNaviHelper() {
	}

	/** 真实导航开始 */
	public void onStart() {
		SystemHelper.acquireWakeLock(GlobalUtil.getContext());
	}

	/** 真实导航结束 */
	public void onStop() {
		SystemHelper.releaseWakeLock();
	}
}
