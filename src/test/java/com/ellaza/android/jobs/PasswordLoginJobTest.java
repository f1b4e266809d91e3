package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserLoginPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 41, log in: "my" -> the (not signed-in) account card opens the password login; a wrong password is refused, the right one signs the user in and the user centre shows the nickname the server holds. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginJobTest {

    @Test
    public void wrongPasswordIsRefusedRightOneSignsIn() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserLoginPage);

        ((EditText) activity.findViewById(R.id.user_login_phone_or_email)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.user_login_password_edit)).setText("secret999");
        AppRun.click(activity, R.id.user_login_bottom_button);
        assertEquals(activity.getString(R.string.user_login_error), AppRun.awaitToast());
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertTrue(AppRun.current() instanceof UserLoginPage);

        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.user_login_password_edit)).setText("secret123");
        AppRun.click(activity, R.id.user_login_bottom_button);
        assertEquals(activity.getString(R.string.login_ok), AppRun.awaitToast());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertTrue(AppRun.current() instanceof UserCenterPage);
        // the user centre's account card draws the nickname the server holds
        assertTrue(AppRun.await(() -> "小明".equals(UserController.getInstance().getNickNameTruncated(14))));
    }
}
