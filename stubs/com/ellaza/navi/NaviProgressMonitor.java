// Stand-in for the navigation engine's NaviProgressMonitor: holds its listeners; without guidance no progress comes.
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.List;

public class NaviProgressMonitor {
	public interface NaviProgressUpdatedListener {
		void onDataUpdated(NaviProgressData data);

		void onTiBarUpdated(TmcSections sections);
	}

	private static NaviProgressMonitor sInstance;
	private final List<NaviProgressUpdatedListener> mListeners = new ArrayList<NaviProgressUpdatedListener>();

	public static synchronized NaviProgressMonitor getInstance() {
		if (sInstance == null) {
			sInstance = new NaviProgressMonitor();
		}
		return sInstance;
	}

	public void addListener(NaviProgressUpdatedListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(NaviProgressUpdatedListener listener) {
		mListeners.remove(listener);
	}
}
