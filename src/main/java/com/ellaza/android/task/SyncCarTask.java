/*
 * Launch step that initializes the violation SDK and starts car syncing without waiting for it. A
 * logged-in user whose binding has not succeeded is bound with user id and token; in every other
 * case a plain car sync runs. The task finishes right after the request is made.
 */
package com.ellaza.android.task;

import com.ellaza.android.AppConstants;
import com.ellaza.android.controller.SynController;
import com.ellaza.android.manager.SynCarManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.util.account.UserInfo;
import com.ellaza.violation.sdk.ViolationSdk;

/**
 * Description: 爱车同步
 */
public class SyncCarTask extends BaseTask {
    private UserManager userManager;
    private SynCarManager syncCarManager;
    private SynController synController;
    public SyncCarTask() {
        userManager = UserManager.getInstance();
        syncCarManager = SynCarManager.getInstance();
        // binds the user's cars at each sign-in and clears them at sign-out
        synController = SynController.InstanceHolder.instance;
    }

    @Override
    public void doWork() {
        ViolationSdk.init(AppConstants.ANDROID_TRINITY_KEY);
        runNextSubTask();
        finish();
    }

    /**
     * Separate from BaseTask's private method of the same name; it starts no subtask.
     */
    private void runNextSubTask() {
        if (UserSessionManager.getInstance().isLoggedIn() && !UserPrefs.isBindSucc()) {
            UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
            syncCarManager.bindUser(userInfo.getUserId(), userInfo.getUserToken(), null);
        } else {
            syncCarManager.syncCars();
        }
    }
}
