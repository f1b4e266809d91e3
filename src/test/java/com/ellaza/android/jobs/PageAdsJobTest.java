/*
 * Opens the user centre from the index page and lets the looper run while the ad configuration
 * request fails. It then checks that the two ad rows and the ad container stay hidden while the
 * store row still shows.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserCenterPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 60: the user centre asks for its ad configuration; with no ad delivered (service unreachable) its ad rows stay hidden. */
@RunWith(RobolectricTestRunner.class)
public class PageAdsJobTest {

    @Test
    public void userCentreShowsNoEmptyAdRows() throws Exception {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        assertTrue(AppRun.current() instanceof UserCenterPage);
        // Thirty rounds of 100 ms sleep and idle, about three seconds in all, give the request's
        // thread time to answer before visibility is checked.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            AppRun.idle();
        }
        assertFalse(a.findViewById(R.id.v_user_ad_1).isShown());
        assertFalse(a.findViewById(R.id.v_user_ad_2).isShown());
        assertFalse(a.findViewById(R.id.v_user_tt_ad_container_rl).isShown());
        assertTrue(a.findViewById(R.id.v_user_store).isShown());
    }
}
