// Stand-in for the navigation engine's NaviProgressMonitor: tells its listeners the progress along the followed route (travelled, remaining distance and time).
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

	void update(NaviProgressData data) {
		for (NaviProgressUpdatedListener listener : new ArrayList<NaviProgressUpdatedListener>(mListeners)) {
			listener.onDataUpdated(data);
		}
	}
}
