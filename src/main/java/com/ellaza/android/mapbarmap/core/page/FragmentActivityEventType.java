/*
 * Lists lifecycle events, plus new intent, configuration change and activity result.
 */
package com.ellaza.android.mapbarmap.core.page;

/**
 * BaseFragmentActivity 的生命周期事件
 */
public enum FragmentActivityEventType {
	CREATE, START, RESUME, PAUSE, STOP, DESTROY, NEW_INTENT, CONFIGURATION_CHANGED, ACTIVITY_RESULT
}
