package com.ellaza.android;

import static org.junit.Assert.assertTrue;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.user.UserCenterPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 2, 9 and 40: after the consent the start reaches the index page; "my" opens the user centre and back returns. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReachesIndexAndUserCentreGoesAndBack() {
        MainActivity activity = AppRun.startToIndex();
        assertTrue(AppRun.current() instanceof IndexPage);

        AppRun.click(activity, R.id.tv_my);
        assertTrue(AppRun.current() instanceof UserCenterPage);

        PageManager.back();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof IndexPage);
    }
}
