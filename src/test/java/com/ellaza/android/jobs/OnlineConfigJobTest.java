package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.prefs.DataUsagePrefs;
import com.ellaza.android.prefs.OnlineConfigPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the start asks for the online config a second later and for the server list once a day; with the config server unreachable the built-in config stays. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigJobTest {

    @Test
    public void startRequestsConfigAndServerListAndKeepsBuiltInConfigOnFailure() throws Exception {
        long before = System.currentTimeMillis();
        AppRun.startToIndex();
        assertTrue(AppRun.current() instanceof IndexPage);
        // The daily server-list refresh was made and stamped.
        assertTrue(DataUsagePrefs.getFlowTime() >= before);

        AppRun.idle(2);
        Thread.sleep(500);
        AppRun.idle();
        // config.example does not answer: no Last-Modified is recorded, the built-in values stay.
        assertEquals(null, OnlineConfigPrefs.onlineConfig.getString("onlineTime", null));
        assertEquals("", OnlineConfigPrefs.tmcRss.get());
    }
}
