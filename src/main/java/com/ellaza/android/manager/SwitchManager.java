/*
 * Holds one on/off flag in a lazily created singleton; the flag starts false until setEnabled
 * changes it.
 */
package com.ellaza.android.manager;

/**
 * 开关管理.
 */
public class SwitchManager {

	private boolean enabled;
	
	private static final class InstanceHolder {
		private static final SwitchManager instance = new SwitchManager();
	}
	public static SwitchManager getInstance() {
		return InstanceHolder.instance;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
}
