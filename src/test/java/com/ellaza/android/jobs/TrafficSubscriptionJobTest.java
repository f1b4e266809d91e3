package com.ellaza.android.jobs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.prefs.OnlineConfigPrefs;
import com.ellaza.android.util.LoadingDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 38, commute traffic subscription: with the module opened by the online configuration, "my" -> traffic
 * subscription -> add; start and end are picked, and 确定添加 has the route between them planned as its check,
 * then sends the add request (the subscription host is not reached here, so 正在添加… stays).
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficSubscriptionJobTest {

    @Test
    public void addingChecksTheRouteAndSendsTheRequest() throws Exception {
        MainActivity activity = AppRun.startToIndex();
        // the value the online configuration stores when the module is open
        OnlineConfigPrefs.tmcRss.set("value_tmc_rss_module_opend");
        AppRun.click(activity, R.id.tv_my);
        AppRun.click(activity, R.id.v_tmcRss);
        assertTrue(AppRun.current() instanceof TMCRssListPage);

        AppRun.findText(activity.getWindow().getDecorView(), "添加").performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof TMCRssAddPage);
        View rows = activity.findViewById(R.id.rss_route_choose);
        AppRun.pickPlace(rows, 0, 2, AppRun.place("北京站", 3990246, 11642180));
        AppRun.pickPlace(rows, 1, 2, AppRun.place("天安门", 3990872, 11639750));
        AppRun.findText(activity.getWindow().getDecorView(), "确定添加").performClick();
        AppRun.idle(1);
        Thread.sleep(2000);
        AppRun.idle(1);
        // the route check passed (a failed one shows its message and closes the dialog): 正在添加… waits for the server
        assertNull(AppRun.toastText());
        assertTrue(LoadingDialog.isShowing());
    }



}
