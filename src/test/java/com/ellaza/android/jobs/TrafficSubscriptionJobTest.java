package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.prefs.OnlineConfigPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 38, commute traffic subscription: with the module opened by the online configuration, "my" -> traffic subscription -> add; confirming without a start asks for one. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSubscriptionJobTest {

    @Test
    public void addingWithoutStartAsksForStart() {
        MainActivity activity = AppRun.startToIndex();
        // the value the online configuration stores when the module is open
        OnlineConfigPrefs.tmcRss.set("value_tmc_rss_module_opend");
        AppRun.click(activity, R.id.tv_my);
        AppRun.click(activity, R.id.v_tmcRss);
        assertTrue(AppRun.current() instanceof TMCRssListPage);

        AppRun.findText(activity.getWindow().getDecorView(), "添加").performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof TMCRssAddPage);
        AppRun.findText(activity.getWindow().getDecorView(), "确定添加").performClick();
        AppRun.idle();
        assertEquals("请选择起点", AppRun.toastText());
    }



}
