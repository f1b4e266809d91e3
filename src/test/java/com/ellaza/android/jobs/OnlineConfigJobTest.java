package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.prefs.DataUsagePrefs;
import com.ellaza.android.prefs.OnlineConfigPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 7: the start asks for the server list once a day and for the online config a second later; the config's
 * values are applied (it opens the commute-subscription module: 路况订阅 shows in "my") and its Last-Modified is
 * kept for the next, conditional request.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigJobTest {

    @Test
    public void startAppliesTheOnlineConfig() throws Exception {
        long before = System.currentTimeMillis();
        MainActivity activity = AppRun.startToIndex();
        // The daily server-list refresh was made and stamped.
        assertTrue(DataUsagePrefs.getFlowTime() >= before);

        for (int i = 0; i < 50 && OnlineConfigPrefs.onlineConfig.getString("onlineTime", null) == null; i++) {
            Thread.sleep(100);
            AppRun.idle(1);
        }
        assertNotNull(OnlineConfigPrefs.onlineConfig.getString("onlineTime", null));
        assertEquals("value_tmc_rss_module_opend", OnlineConfigPrefs.tmcRss.get());
        AppRun.click(activity, R.id.tv_my);
        assertTrue(activity.findViewById(R.id.v_tmcRss).isShown());
    }

    @Test
    public void anEmptyValueDoesNotStopTheConfigParse() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("online_config_parse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        OnlineConfigPrefs.onlineConfig.parser(editor, "version_update_resent_replace!---key-value---!"
                + "!---item---!key_tmc_rss!---key-value---!value_tmc_rss_module_opend");
        editor.commit();
        assertEquals("", prefs.getString("version_update_resent_replace", null));
        assertEquals("value_tmc_rss_module_opend", prefs.getString("key_tmc_rss", null));
    }
}
