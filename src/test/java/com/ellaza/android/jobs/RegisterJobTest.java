/*
 * Drives registration from the "my" tab's account card through 快速注册. It fills in a new number and
 * password, ticks the agreement box, and submits, then waits for the verification page. There it
 * requests an SMS code, types the code that AppRun.sms returns, and expects the success toast and
 * a signed-in session. It then logs out through the profile page's dialog and signs in again with
 * the same number and password.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserVerifyPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 41, register: "my" -> account card -> 快速注册; a new number and password, then the SMS code the run printed, register and sign the user in; after logging out, the number signs in with that password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Test
    public void newNumberRegistersAndSignsInAgainAfterLogout() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        AppRun.click(activity, R.id.user_login_quick_register);
        assertTrue(AppRun.current() instanceof UserRegisterPage);

        ((EditText) activity.findViewById(R.id.user_register_phone_or_email)).setText("13700137000");
        ((EditText) activity.findViewById(R.id.user_register_password_edit)).setText("newpass77");
        ((CheckBox) activity.findViewById(R.id.user_info_register_checkbox)).setChecked(true);
        // The agreement box is ticked before submitting. The test then waits for the page change,
        // which comes only after the server answers.
        AppRun.click(activity, R.id.user_register_bottom_button);
        assertTrue(AppRun.await(() -> AppRun.current() instanceof UserVerifyPage));

        AppRun.click(activity, R.id.user_verify_get_code);
        assertEquals(activity.getString(R.string.user_sms_captcha_ok), AppRun.awaitToast());
        // Clears the recorded toasts, so the next awaitToast cannot return the captcha toast
        // instead of the registration result.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.user_verify_edit)).setText(AppRun.sms("13700137000"));
        AppRun.click(activity, R.id.user_verify_bottom_button);
        assertEquals(activity.getString(R.string.user_register_success), AppRun.awaitToast());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());

        // log out from the profile page
        AppRun.await(() -> !(AppRun.current() instanceof UserVerifyPage) && !(AppRun.current() instanceof UserRegisterPage));
        // Now that the user is signed in, the same account card opens the profile page instead of
        // the login page.
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserInfoPage);
        AppRun.click(activity, R.id.user_info_bottom_text);
        // Confirms the logout through the dialog's second button. idle lets the sign-out finish
        // before the session is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick();
        AppRun.idle();
        assertFalse(UserSessionManager.getInstance().isLoggedIn());

        // Signing in again with the new password shows that the server stored the registered
        // account.
        AppRun.signIn(activity, "13700137000", "newpass77");
    }
}
