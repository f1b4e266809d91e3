/*
 * Keeps one electronic-eye helper whose shared CameraFilter is set to a fixed list of type codes
 * and a maximum distance of 600. Each overlay refresh becomes an event for registered listeners.
 * On the first getInstance() call, the nested holder builds the filter, then the singleton, and
 * then configures the filter.
 */
package com.ellaza.android.viewer.electron;

import com.ellaza.android.manager.camera.CameraFilter;
import com.ellaza.android.manager.camera.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

	public class ElectronEyeDataManager extends ElectronicEyeHelper {
		private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
		private ElectronEyeDataManager() {
			super(ElectronEyeDataManagerHolder.manager);
		}
		
		/**
		 * 设置监听者
		 * @param listener
		 */
		public void addListener(Listener.SuccinctListener listener){
			listeners.add(listener);
		}
		
		private static class ElectronEyeDataManagerHolder {
			private static final CameraFilter manager = new CameraFilter();
			private static final ElectronEyeDataManager instance = new ElectronEyeDataManager();
			static {
				manager.setTypes(6, 8, 12, 135, 113, 112, 138, 139, 136, 145, 116, 142, 121, 120, 114, 115, 126,
						118, 119, 146, 123, 141, 110, 133, 134, 130, 129, 131, 103, 147, 125, 107, 109, 108, 101,
						102, 117, 105, 106, 140, 144, 143, 111, 124, 127, 122, 104, 2, 53, 52, 51, 132, 128, 1);
				manager.setMaxDistance(600);
			}
		}

		
		@Override
		protected void refreshOverlays() {
			// Overlays are not redrawn here; each refresh only notifies the listeners added
			// through addListener.
			listeners.conveyEvent();
		}

		public static ElectronEyeDataManager getInstance() {
			return ElectronEyeDataManagerHolder.instance;
		}

	}
