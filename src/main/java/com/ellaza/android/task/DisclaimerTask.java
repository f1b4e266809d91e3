/*
 * Decides at startup whether the disclaimer guide is shown. On first start it resets the policy
 * flag, hides the first-release view on the main thread and opens DisclaimerGuidePage. Otherwise
 * it finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.DisclaimerGuidePage;
import com.ellaza.android.prefs.AppSettings;

public class DisclaimerTask extends BaseTask {

	@Override
	public void doWork() {
		// This branch never calls finish(), so the chain does not advance from doWork() on first
		// start.
		if (AppSettings.firstStart932.get()) {
			AppSettings.naviPolicyUpdate.set(0);
			GlobalUtil.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					((MainActivity)GlobalUtil.getMainActivity()).setFirstReleaseVisible(false);
				}
			});
			PageManager.go(new DisclaimerGuidePage());
		} else {
			// A stored -1 becomes 1; 0 and any other value are left as they are.
			if ( AppSettings.naviPolicyUpdate.get() == -1) {
				AppSettings.naviPolicyUpdate.set(1);
			}
			finish();
		}

	}

}
