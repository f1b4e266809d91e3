/*
 * Two tests cover places received from the car. The first signs in and broadcasts a push message
 * whose JSON carries a flag, the signed-in user's id, the place and its coordinates. It expects a
 * showing dialog, dismisses it, then opens the user centre's message page and expects one listed
 * row. The second builds the count-down dialog on a bare activity once for each of its two buttons
 * and records which tap reaches the confirm listener.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.widget.CountDownDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 52: a place sent from the car arrives as a push message for the signed-in user: a dialog offers it, the message page lists it. */
@RunWith(RobolectricTestRunner.class)
public class SendToCarReceiveJobTest {

    @Test
    public void receivedPlaceIsOfferedAndListed() throws InterruptedException {
        MainActivity a = AppRun.startToIndex();
        AppRun.signIn(a, "13800138000", "secret123");
        // The message is built with this id, so it is addressed to the user who has just signed
        // in.
        String userId = UserSessionManager.getInstance().getUserInfo().getUserId();

        a.sendBroadcast(new Intent("com.ixintui.action.MESSAGE").putExtra("com.ixintui.MESSAGE",
                "{\"flag\":\"1\",\"userId\":\"" + userId + "\",\"name\":\"天安门\",\"address\":\"东长安街\","
                        + "\"longitude\":\"11639742\",\"latitude\":\"3990872\"}"));
        AppRun.idle();
        // ShadowDialog reports the most recently shown dialog, which here must be the offer raised
        // by the broadcast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.dismiss();

        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_msg);
        assertTrue(AppRun.current() instanceof LastMileMessagePage);
        ListView list = (ListView) a.findViewById(R.id.listView);
        // One row is expected: the place from the broadcast above.
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The offer's count-down dialog, set up as the offer sets it: 到这去 runs its confirm listener, 取消 does not. */
    @Test
    public void goHereConfirmsAndCancelDoesNot() {
        // No MainActivity start runs in this test, so it sets the app's global context itself
        // before building the dialog.
        GlobalUtil.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> confirmed = new ArrayList<String>();
        for (int button : new int[] { R.id.dialog_btn1, R.id.dialog_btn2 }) {
            // A fresh dialog for each button keeps the first tap from affecting the second; 10 is
            // the count that shows up formatted into the confirm text.
            CountDownDialog dialog = new CountDownDialog(activity, 10);
            TextView tapped = dialog.findViewById(button);
            dialog.setOnConfirmListener((d, which) -> confirmed.add(tapped.getText().toString()));
            dialog.setConfirmText("到这去(%d)");
            dialog.show();
            tapped.performClick();
        }
        // The list holds one entry, so only the button reading 到这去(10) may reach the listener; the
        // other button's tap must add nothing.
        assertEquals(Arrays.asList("到这去(10)"), confirmed);
    }
}
