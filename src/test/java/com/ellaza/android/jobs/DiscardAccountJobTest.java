package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserAccountDiscardRiskPage;
import com.ellaza.android.page.user.UserAccountDiscardVerifyPage;
import com.ellaza.android.page.user.UserInfoPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 43, delete account: profile -> delete account -> the risk page's confirm warns that it can't be undone; "continue" goes on to the verification page. */
@RunWith(RobolectricTestRunner.class)
public class DiscardAccountJobTest {

    @Test
    public void riskWarningLeadsToVerification() {
        MainActivity activity = AppRun.startToIndex();
        // the profile page is reached from the account card only when signed in (sign-in is not rebuilt)
        PageManager.go(new UserInfoPage());
        AppRun.idle();
        AppRun.click(activity, R.id.tv_discard_account);
        assertTrue(AppRun.current() instanceof UserAccountDiscardRiskPage);

        AppRun.click(activity, R.id.user_info_discard_account_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号注销后将无法恢复,无法查看相关历史信息。",
                ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString());
        TextView go = dialog.findViewById(R.id.dialog_btn1);
        assertEquals("继续注销", go.getText().toString());
        go.performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserAccountDiscardVerifyPage);
    }
}
