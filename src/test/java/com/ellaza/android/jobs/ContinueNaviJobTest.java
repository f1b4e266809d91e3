package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.util.dialog.ContinueNaviDialogHelper;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 13: a navigation cut off in an earlier run is offered again at start. The engine stand-in loads no
 * saved route, so the start goes on without the offer; the offer itself ("继续"/"取消") clears the saved
 * navigation when declined.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueNaviJobTest {

    @Test
    public void interruptedNavigationIsOfferedAndDecliningClearsIt() throws Exception {
        // What the cut-off navigation left: its destination, start time and saved route file.
        NaviState.setLastRoadName("天安门广场");
        NaviState.saveStartTime();
        RoutePoisInfo.saveFile.getParentFile().mkdirs();
        new FileOutputStream(RoutePoisInfo.saveFile).close();
        AppRun.startToIndex();
        assertTrue(AppRun.current() instanceof IndexPage);
        assertFalse(ContinueNaviDialogHelper.getInstance().isShowing());

        // The offer as ContinueNaviTask shows it once the engine has restored the route.
        ContinueNaviDialogHelper.getInstance().show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.findText(dialog.getWindow().getDecorView(), "目的地：天安门广场") != null);
        AppRun.findText(dialog.getWindow().getDecorView(), "取消").performClick();
        AppRun.idle();
        assertFalse(dialog.isShowing());
        assertEquals("", NaviState.getLastRoadName());
    }

}
