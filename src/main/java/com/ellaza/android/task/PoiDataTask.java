/*
 * Applies the search keyword replacement setting to QueryManager right away, and again when that
 * setting notifies the registered listener. The task then finishes without waiting.
 */
package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.OnlineConfigPrefs;
import com.ellaza.android.query.QueryManager;
import com.ellaza.android.query.bean.SearchRuleResolver;

public class PoiDataTask extends BaseTask {

	private static Listener.SuccinctListener listener;

	@Override
	public void doWork() {
		listener = new Listener.SuccinctListener() {

			@Override
			public void onEvent() {
				runNextSubTask();
				// Clears the static field after the first notification has re-applied the setting.
				listener = null;
			}
		};
		OnlineConfigPrefs.searchKeywordReplace.addListener(listener);
		runNextSubTask();
		
		finish();
	}

	private void runNextSubTask() {
		QueryManager.setParams((SearchRuleResolver) OnlineConfigPrefs.searchKeywordReplace.get());
	}

}
