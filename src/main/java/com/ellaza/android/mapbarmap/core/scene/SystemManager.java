/*
 * Wraps the platform vibrator service behind a shared instance whose vibrate runs once for a fixed
 * time.
 */
package com.ellaza.android.mapbarmap.core.scene;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 系统服务的封装
 */
public class SystemManager {

	/** 震动 */
	public static class Vibrator {
		public static class InstanceHolder {
			public static final Vibrator VIBRATE_MGR = new Vibrator();
		}

		/** 一次震动的时长（毫秒） */
		private static final long VIBRATE_MS = 200L;

		public void vibrate() {
			android.os.Vibrator vibrator = (android.os.Vibrator) GlobalUtil.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			// getSystemService can return null, and vibrate then does nothing.
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_MS);
			}
		}
	}
}
