/*
 * Runs the SMS login from the index page to a signed-in session, using the AppRun helpers to start
 * the app, click and wait. The get-code key is checked twice around the toast: it is disabled
 * right after the click and is still disabled after the send result, so the countdown has not been
 * cut short. The code that is typed in comes from AppRun.sms for the same phone number. The login
 * toast and the session manager's account then confirm the sign-in.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 41, SMS-code login: "my" -> account card -> 短信登录; 获取验证码 counts down while the code is sent; the code the run printed signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginJobTest {

    @Test
    public void printedCodeSignsIn() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        // The idle lets the page opened by the account card settle before the SMS-login item is
        // looked up.
        AppRun.idle();
        AppRun.click(activity, R.id.user_login_message_login);
        assertTrue(AppRun.current() instanceof UserSmsVerifyLoginPage);

        ((EditText) activity.findViewById(R.id.user_sms_login_phone)).setText("13800138000");
        TextView getCode = (TextView) activity.findViewById(R.id.user_sms_login_get_code);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        AppRun.awaitToast();
        assertFalse(getCode.isEnabled()); // the code was sent: the countdown goes on

        // Clears the recorded toasts so that awaitToast below reads the login's toast and not the
        // send-code toast seen above.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.user_sms_login_code)).setText(AppRun.sms("13800138000"));
        AppRun.click(activity, R.id.user_sms_login_bottom_button);
        assertEquals(activity.getString(R.string.login_ok), AppRun.awaitToast());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertEquals("13800138000", UserSessionManager.getInstance().getUserInfo().getAccount());
    }
}
