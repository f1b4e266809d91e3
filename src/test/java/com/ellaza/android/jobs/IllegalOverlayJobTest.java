package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.IllegalInfoPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 39, violation-hotspot overlay: at the start zoom the page asks to zoom in; zoomed in it asks the overlay service for the area, and the failed request is told as "no data here". */
@RunWith(RobolectricTestRunner.class)
public class IllegalOverlayJobTest {

    @Test
    public void failedOverlayRequestSaysNoData() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        // what the layers panel's violation item runs (the panel itself is job 9's)
        PageManager.go(new IllegalInfoPage());
        AppRun.idle();
        assertTrue(AppRun.current() instanceof IllegalInfoPage);

        // at the start zoom the page asks the user to zoom in before it requests anything
        waitForToast(activity.getString(R.string.illegal_alert_map_is_too_small));

        // zooming in (as a pinch does) requests the area; the failed request is told as no data
        MapManager.getInstance().getMapRenderer().setZoomLevel(14);
        waitForToast(activity.getString(R.string.illegal_no_data_in_current_area));
    }

    // the request is sent from a delayed task and answered on a worker thread: wait in real time too
    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 50 && !text.equals(AppRun.toastText()); i++) {
            Thread.sleep(200);
            AppRun.idle(1);
        }
        assertEquals(text, AppRun.toastText());
    }


}
