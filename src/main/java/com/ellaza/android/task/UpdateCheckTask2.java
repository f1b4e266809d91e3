/*
 * Saves the current navigation info to UserStorage, then refreshes the server list at most once
 * per day and records the refresh time before finishing.
 */
package com.ellaza.android.task;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.UserStorage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.DataUsagePrefs;
import com.ellaza.android.util.ServerLatencyChecker;

public class UpdateCheckTask2 extends BaseTask {
  /**
   * This is 86,400,000 ms, which fits in an int; the subtraction below is done in long.
   */
  private static final int DAY_MILLIS = 24 * 60 * 60 * 1000;


  @Override
  public void doWork() {
        if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
            Log.d(LogTag.DATA, " -->> tryThread");
        }
        UserStorage.getInstance().save(NaviController.SingletonHolder.INSTANCE.getNaviInfo());
        if (System.currentTimeMillis() - DataUsagePrefs.getFlowTime() > DAY_MILLIS) {
            ServerLatencyChecker.refreshServerList(GlobalUtil.getContext());
            // The time is stored only after refreshServerList returns, so an exception there
            // leaves the old time in place and the refresh is tried again on the next run.
            DataUsagePrefs.setFlowTime(System.currentTimeMillis());
        }
        finish();
    }


}
