/*
 * Asks ApkUpdateManager for an update check unless disabled, and finishes without waiting for the
 * result.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.download.ApkUpdateManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * Description: 检查导航版本升级信息
 */
public class UpdateCheckTask extends BaseTask {
    private boolean enabled = true;

    /**
     * Takes effect only if called before doWork runs; false skips the check.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void doWork() {
        if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
            Log.d(LogTag.LAUNCH, " -->> UpdateTask执行");
        }

        if (enabled) {
            ApkUpdateManager.getInstance(GlobalUtil.getMainActivity()).checkUpdate(true);
        }
        finish();
    }
}
