package com.ellaza.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.user.UserCenterPage;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 2, 9 and 40: after the consent the start reaches the index page; "my" opens the user centre and back returns. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReachesIndexAndUserCentreGoesAndBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // first start: the terms and privacy consent, which the user accepts
        activity.findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(BackStackManager.getInstance().getCurrent() instanceof IndexPage);

        activity.findViewById(R.id.tv_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BackStackManager.getInstance().getCurrent() instanceof UserCenterPage);

        PageManager.back();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BackStackManager.getInstance().getCurrent() instanceof IndexPage);
    }
}
