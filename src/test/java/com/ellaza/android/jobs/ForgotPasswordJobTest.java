/*
 * Walks the forgot-password flow through the running app. It goes from the user centre's account
 * card to the login page, then to the find page, which must receive the phone typed on login. The
 * code sent to that phone opens the confirm page, and the new password set there is finally used
 * to sign in. Each step waits on the one before it, because the code can only be read after its
 * request has finished.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserFindConfirmPage;
import com.ellaza.android.page.user.UserFindPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 41, forgot password: "my" -> account card -> 忘记密码 takes the typed phone; the code the run printed opens the new-password page, and the new password then signs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    @Test
    public void printedCodeResetsPassword() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        ((EditText) activity.findViewById(R.id.user_login_phone_or_email)).setText("13800138000");
        // The phone typed on the login page is expected to carry over to the find page, as the
        // next assertion checks.
        AppRun.click(activity, R.id.user_login_forget_password);
        assertTrue(AppRun.current() instanceof UserFindPage);
        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.user_find_phone_or_email)).getText().toString());

        AppRun.click(activity, R.id.user_find_get_code);
        // The toast follows the code request, so waiting for it ensures a code exists before
        // AppRun.sms reads the one sent to the same number.
        AppRun.awaitToast();
        ((EditText) activity.findViewById(R.id.user_find_code_edit)).setText(AppRun.sms("13800138000"));
        AppRun.click(activity, R.id.user_find_bottom_button);
        // The confirm page opens only after the code is checked, so the switch is awaited rather
        // than asserted at once.
        assertTrue(AppRun.await(() -> AppRun.current() instanceof UserFindConfirmPage));

        // Clears earlier toasts so the next awaitToast returns the reset's toast, not the one from
        // the code request.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.user_find_confirm_password)).setText("fresh2024");
        AppRun.click(activity, R.id.user_find_confirm_button);
        assertEquals(activity.getString(R.string.user_password_find_success), AppRun.awaitToast());
        // The result is not asserted; the call only waits until both find pages have been left.
        AppRun.await(() -> !(AppRun.current() instanceof UserFindConfirmPage) && !(AppRun.current() instanceof UserFindPage));
        AppRun.idle(1);
        // Signing in with the new password is the last step of the flow.
        AppRun.signIn(activity, "13800138000", "fresh2024");
    }
}
