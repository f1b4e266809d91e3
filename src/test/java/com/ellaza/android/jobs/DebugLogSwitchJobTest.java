package com.ellaza.android.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.LogActivity;
import com.ellaza.android.prefs.DebugPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 63: the debug entry LogActivity asks for the log set-up and closes; the next start applies it once (LogConfigTask). */
@RunWith(RobolectricTestRunner.class)
public class DebugLogSwitchJobTest {

    @Test
    public void logActivityArmsLogSetupForNextStart() {
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        assertTrue(log.isFinishing());
        assertTrue(DebugPrefs.needInitLog.get());

        AppRun.startToIndex();
        assertFalse(DebugPrefs.needInitLog.get());
    }
}
