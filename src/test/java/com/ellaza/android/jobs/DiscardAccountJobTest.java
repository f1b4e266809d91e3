/*
 * Signs in and opens the profile through the account card. It then goes from the risk page,
 * through the confirm dialog, to the verify page. There it asks for a code, types in the code
 * AppRun.sms holds for the phone, and submits. Once the success page shows and the session is
 * gone, the screen is rotated, and the title and back arrow are checked. Each step relies on the
 * page the previous one left current.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserAccountDiscardRiskPage;
import com.ellaza.android.page.user.UserAccountDiscardSuccessPage;
import com.ellaza.android.page.user.UserAccountDiscardVerifyPage;
import com.ellaza.android.page.user.UserCenterPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 43, delete account: profile -> delete account -> the risk page's warning -> "continue"; the code the run printed deletes the account: the success page shows and the user is signed out; turned to landscape, its title still reads 注销账号 and its back arrow opens the user centre. */
@RunWith(RobolectricTestRunner.class)
public class DiscardAccountJobTest {

    @Test
    public void printedCodeDeletesAccount() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.signIn(activity, "13900139000", "secret456");
        // accountCard finds the card in the decor view. Clicking it opens the profile, which is
        // where tv_discard_account sits.
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        AppRun.click(activity, R.id.tv_discard_account);
        assertTrue(AppRun.current() instanceof UserAccountDiscardRiskPage);

        AppRun.click(activity, R.id.user_info_discard_account_btn);
        // The latest dialog is the confirmation opened by the button. Its dialog_btn1 is the
        // button that carries on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号注销后将无法恢复,无法查看相关历史信息。",
                ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString());
        TextView go = dialog.findViewById(R.id.dialog_btn1);
        assertEquals("继续注销", go.getText().toString());
        go.performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserAccountDiscardVerifyPage);

        AppRun.click(activity, R.id.user_discard_account_get_code);
        // The expected toast is read from the string resource, so the check follows whatever text
        // the app defines.
        assertEquals(activity.getString(R.string.user_sms_captcha_ok), AppRun.awaitToast());
        ((EditText) activity.findViewById(R.id.user_discard_account_code)).setText(AppRun.sms("13900139000"));
        AppRun.click(activity, R.id.user_discard_account_button);
        // Deletion finishes after the click returns, so the test waits for the success page
        // instead of checking at once.
        assertTrue(AppRun.await(() -> AppRun.current() instanceof UserAccountDiscardSuccessPage));
        assertFalse(UserSessionManager.getInstance().isLoggedIn());

        // Views are looked up again after the turn, and the title is located by its text.
        AppRun.turn(AppRun.controller, true);
        ViewGroup title = activity.findViewById(R.id.user_discard_success_title);
        assertNotNull(AppRun.findText(title, "注销账号"));
        ((ViewGroup) title.getChildAt(0)).getChildAt(0).performClick();   // the back arrow
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserCenterPage);
    }
}
