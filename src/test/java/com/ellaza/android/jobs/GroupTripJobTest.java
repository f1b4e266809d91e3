package com.ellaza.android.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.util.account.UserInfo;
import com.ellaza.android.util.LoadingDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 54: the signed-in user opens "组队出行" and joins a group by its number; the group service is unreachable and the wait ends. */
@RunWith(RobolectricTestRunner.class)
public class GroupTripJobTest {

    @Test
    public void joinGroupByNumber() throws Exception {
        MainActivity a = AppRun.startToIndex();
        // the user has signed in (the sign-in service itself is online)
        UserSessionManager.getInstance().setUserInfo(new UserInfo("13800000000", "token-1", "u1", 1));
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_group_navi);
        assertTrue(AppRun.current() instanceof GroupNaviPage);
        waitForLoading();

        AppRun.click(a, R.id.group_navi_enter_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppRun.find(dialog.getWindow().getDecorView(), EditText.class).setText("123456");
        View enter = dialog.findViewById(R.id.dialog_btn2);
        if (!enter.isShown()) {
            enter = dialog.findViewById(R.id.dialog_btn_single_text);
        }
        enter.performClick();
        assertTrue(LoadingDialog.isShowing());
        waitForLoading();
        assertFalse(LoadingDialog.isShowing());
        assertTrue(AppRun.current() instanceof GroupNaviPage);
    }

    private static void waitForLoading() throws InterruptedException {
        for (int i = 0; i < 100 && LoadingDialog.isShowing(); i++) {
            Thread.sleep(100);
            AppRun.idle();
        }
    }

}
