/*
 * Singleton that gives ElectronicEyeHelper a filter of ten camera type codes with a maximum
 * distance of 600. On each refresh it only notifies its listeners and builds no items of its own.
 */
package com.ellaza.android.manager.camera;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

public class CameraWarningManager extends ElectronicEyeHelper {

	private static class CameraWarningHolder {
		private static final CameraFilter config = new CameraFilter();
		private static final CameraWarningManager instance = new CameraWarningManager();

		static {
			config.setTypes(2, 53, 52,
					51, 132, 128
					, 1, 6, 8,
					12);
			config.setMaxDistance(600);
		}
	}

	private CameraWarningManager() {
		// Static initialisation builds the instance, and so runs this constructor, before the
		// holder's static block sets the filter's types and distance.
		super(CameraWarningHolder.config);
	}

	public static CameraWarningManager getInstance() {
		return CameraWarningHolder.instance;
	}

	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void refreshOverlays() {
		listeners.conveyEvent();
	}
}
