/*
 * Checks that a place handed to the activity under the send_2_car_message extra leads to route
 * planning. A Poi with name, address and coordinates is put in the intent, and the activity's
 * onNewIntent is invoked by reflection. Once the looper idles, the current page must be the route
 * planning page.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.query.bean.Poi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 52: tapping the "place received" notification hands the app the `send_2_car_message` place; it plans the route there. */
@RunWith(RobolectricTestRunner.class)
public class SendToCarNotificationJobTest {

    @Test
    public void notificationPlaceIsRoutedTo() {
        MainActivity a = AppRun.startToIndex();
        Poi poi = new Poi();
        poi.setName("天安门");
        poi.setAddress("东长安街");
        poi.setLon(11639742);
        poi.setLat(3990872);
        // Reflection calls onNewIntent directly on the running activity, so no second activity is
        // started and the page stack stays where startToIndex left it.
        ReflectionHelpers.callInstanceMethod(a, "onNewIntent", ClassParameter.from(Intent.class,
                new Intent(a, MainActivity.class).putExtra("send_2_car_message", poi)));
        AppRun.idle();
        assertTrue(AppRun.current() instanceof RoutePlanPage);
    }
}
