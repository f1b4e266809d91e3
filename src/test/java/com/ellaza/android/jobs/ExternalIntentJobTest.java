package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.page.route.RoutePlanPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 58 (intent intake): an outside app hands the running app the `key_navi` extra; OutBeginController opens route planning. */
@RunWith(RobolectricTestRunner.class)
public class ExternalIntentJobTest {

    @Test
    public void keyNaviOpensRoutePlanning() {
        MainActivity a = AppRun.startToIndex();
        ReflectionHelpers.callInstanceMethod(a, "onNewIntent",
                ClassParameter.from(Intent.class, new Intent(a, MainActivity.class).putExtra("key_navi", "1")));
        AppRun.idle();
        assertTrue(AppRun.current() instanceof RoutePlanPage);
    }
}
