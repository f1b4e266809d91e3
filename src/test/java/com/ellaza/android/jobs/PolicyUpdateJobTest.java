package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.prefs.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2 (policy update): a user who accepted the old terms is told of the new ones at start; "了解更多" opens the terms, agreeing returns to the index and is kept. */
@RunWith(RobolectricTestRunner.class)
public class PolicyUpdateJobTest {

    @Test
    public void updatedPolicyIsShownAndAgreementKept() {
        // An earlier version's run: its first-start consent was given, the policy flag never set.
        AppSettings.firstStart932.set(false);
        MainActivity activity = AppRun.startToIndex();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.findText(dialog.getWindow().getDecorView(), "温馨提示") != null);

        AppRun.findText(dialog.getWindow().getDecorView(), "了解更多").performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof DisclaimerPage);

        AppRun.click(activity, R.id.btn_agree);
        AppRun.idle(2);
        assertTrue(AppRun.current() instanceof IndexPage);
        assertEquals(0, AppSettings.naviPolicyUpdate.get());
    }

}
