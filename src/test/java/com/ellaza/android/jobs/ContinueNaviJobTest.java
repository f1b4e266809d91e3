package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.ellaza.android.AppRun;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.page.navi.NaviCenterPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 13: a navigation cut off in an earlier run is offered again at start. The earlier run saved its route
 * with the app's own save call; at start the saved plan is loaded, the offer names its destination, and 继续
 * plans the route again and navigates on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueNaviJobTest {

    @Test
    public void interruptedNavigationIsOfferedAndContinued() throws Exception {
        // what the cut-off navigation left: its route, saved as navigation saves it
        RoutePoisInfo cut = new RoutePoisInfo();
        cut.setStartPoi(AppRun.place("北京站", 3990246, 11642180));
        cut.setEndPoi(AppRun.place("天安门", 3990872, 11639750));
        cut.saveRoutePlanInfo();
        AppRun.startToIndex();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.findText(dialog.getWindow().getDecorView(), "目的地：天安门") != null);
        AppRun.findText(dialog.getWindow().getDecorView(), "继续").performClick();
        AppRun.idle(1);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof NaviCenterPage);
        assertEquals("天安门", NaviDataManager2.getInstance().getSelectedRoute().getEndPoi().getName());
    }
}
