package com.ellaza.android.task;

import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.prefs.AppSettings;

/**
 * Description: 退出
 */
public class UserSyncTask extends BaseTask {
    @Override
    public void doWork() {
        boolean need = AppSettings.needLogout.get();
        if(Log.isLoggable(LogTag.USER_CENTER,Log.VERBOSE)){
            Log.d(LogTag.USER_CENTER, " -->> " + ", need = " + need);
        }
        // The user session is cleared only when the logout flag is set. The flag is then reset, so
        // this runs once per request.
        if (need) {
            UserSessionManager.getInstance().clear();
            AppSettings.needLogout.set(false);
        }
        finish();
    }
}
