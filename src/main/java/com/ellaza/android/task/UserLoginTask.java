/*
 * When the naviPolicyUpdate setting is 1, shows the policy dialog and leaves the task unfinished;
 * otherwise it finishes at once.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.user.PolicyUpdateDialog;
import com.ellaza.android.prefs.AppSettings;

public class UserLoginTask extends BaseTask {
    @Override
    public void doWork() {
        if (AppSettings.naviPolicyUpdate.get() == 1) {
            PolicyUpdateDialog.getInstance().showPolicyUpdate();
        } else {
            finish();
        }
    }
}
