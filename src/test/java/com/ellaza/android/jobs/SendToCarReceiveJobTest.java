package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 52: a place sent from the car arrives as a push message for the signed-in user: a dialog offers it, the message page lists it. */
@RunWith(RobolectricTestRunner.class)
public class SendToCarReceiveJobTest {

    @Test
    public void receivedPlaceIsOfferedAndListed() throws InterruptedException {
        MainActivity a = AppRun.startToIndex();
        AppRun.signIn(a, "13800138000", "secret123");
        String userId = UserSessionManager.getInstance().getUserInfo().getUserId();

        a.sendBroadcast(new Intent("com.ixintui.action.MESSAGE").putExtra("com.ixintui.MESSAGE",
                "{\"flag\":\"1\",\"userId\":\"" + userId + "\",\"name\":\"天安门\",\"address\":\"东长安街\","
                        + "\"longitude\":\"11639742\",\"latitude\":\"3990872\"}"));
        AppRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.dismiss();

        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_msg);
        assertTrue(AppRun.current() instanceof LastMileMessagePage);
        ListView list = (ListView) a.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
    }
}
