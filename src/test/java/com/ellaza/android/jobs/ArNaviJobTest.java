package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.viewer.navi.ArNaviCenterViewer;
import com.ellaza.enavi.ar.ui.ARNaviView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 31: AR navigation — during navigation on a planned route the AR icon switches to AR mode
 * (switchArNaviMode(true)), which opens the AR page on the route. The camera preview and the native AR
 * renderer are stand-ins (no frames, defaults).
 */
@RunWith(RobolectricTestRunner.class)
public class ArNaviJobTest {

    @Test
    public void arIconOfNavigationOpensArPage() {
        MainActivity a = AppRun.startToIndex();
        AppRun.planRoute(a, AppRun.place("天安门", 3990872, 11639750), AppRun.place("北京站", 3990246, 11642180));
        a.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(1);
        AppRun.click(a, R.id.id_map_icon_ar_navi);
        AppRun.idle();
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof ArNaviCenterPage);
        assertTrue(AppRun.current().getViewer() instanceof ArNaviCenterViewer);
        // the AR page has only a landscape layout: it asks for landscape, and the screen turns
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        AppRun.idle(3);
        View content = AppRun.current().getViewer().getContentView();
        assertTrue(content.findViewById(R.id.ar_layout_view) instanceof ARNaviView);
        assertEquals("2.2", ((TextView) content.findViewById(R.id.remain_text)).getText().toString());   // km left

        // exit during a real (not simulated) navigation asks first
        AppRun.click(a, R.id.id_map_icon_navigate_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.end_navigation).isShown());
    }
}
