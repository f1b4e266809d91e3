package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserLoginPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 41, log in: "my" -> the (not signed-in) account card opens the password login; a phone number and password are sent and the failed sign-in request is told with the app's message. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginJobTest {

    @Test
    public void loginRequestFailureIsTold() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserLoginPage);

        ((EditText) activity.findViewById(R.id.user_login_phone_or_email)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.user_login_password_edit)).setText("secret123");
        AppRun.click(activity, R.id.user_login_bottom_button);
        AppRun.awaitToast();
        // the SSO host doesn't answer: the app tells its general failure and stays on the login page
        assertEquals(EnumResponseCode.RESPONSE_ERROR.getMsg(), AppRun.toastText());
        assertTrue(AppRun.current() instanceof UserLoginPage);
    }


}
