/*
 * Stores a LockMapMode as the int 0, 1 or 2 and caches the decoded mode per instance. The plain
 * int get and set throw, so callers must use getLockMapMode and setLockMapMode.
 */
package com.ellaza.android.prefs;

import android.support.annotation.NonNull;

import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

public class LockMapModePreferences extends IntPreferences {

	private LockMapMode lockMapMode;

	public LockMapModePreferences(SharedPreferencesWrapper sharedPreferences, String key,
			int defaultValue) {
		super(sharedPreferences, key, defaultValue);
	}

	@Override
	public final int get() {
		throw new RuntimeException("call getMode()");
	}

	@NonNull
	public final LockMapMode getLockMapMode() {
		// The stored value is decoded only once and later reads return the cached mode. Any stored
		// value other than 0 to 2 becomes HEAD_UP_3D.
		if (lockMapMode == null) {
			switch (super.get()) {
				case 0:
					lockMapMode = LockMapMode.HEAD_UP_3D;
					break;
				case 1:
					lockMapMode = LockMapMode.LOCK;
					break;
				case 2:
					lockMapMode = LockMapMode.HEAD_UP_2D;
					break;
				default:
					lockMapMode = LockMapMode.HEAD_UP_3D;
			}
		}
		return lockMapMode;
	}

	public final void setLockMapMode(@NonNull LockMapMode mode) {
		// Setting the mode it already holds is skipped, so no write happens.
		if (getLockMapMode() != mode) {
			lockMapMode = mode;
			switch (mode) {
				// UNLOCK falls through and is stored as 0. The cache then holds UNLOCK, but a new
				// instance reads the value back as HEAD_UP_3D.
				case UNLOCK:
					if (Log.isLoggable(LogTag.LOCK_MAP, Log.DEBUG)) {
						Log.i(LogTag.LOCK_MAP, "setLockMapMode 设置为 unlock----------");
					}
				case HEAD_UP_3D:
				default:
					super.set(0);// 默认
					break;
				case LOCK:
					super.set(1);
					break;
				case HEAD_UP_2D:
					super.set(2);
					break;
			}
		}
	}

	@Override
	public final void set(int value) {
		throw new RuntimeException("call setMode()");
	}

}
