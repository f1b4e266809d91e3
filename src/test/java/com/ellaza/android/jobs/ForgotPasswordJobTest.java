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
import com.ellaza.android.page.user.UserFindPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 41, forgot password: "my" -> account card -> 忘记密码 takes the typed phone; its code check (which would open UserFindConfirmPage) fails and is told. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    @Test
    public void codeCheckFailureIsTold() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        ((EditText) activity.findViewById(R.id.user_login_phone_or_email)).setText("13800138000");
        AppRun.click(activity, R.id.user_login_forget_password);
        assertTrue(AppRun.current() instanceof UserFindPage);
        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.user_find_phone_or_email)).getText().toString());

        ((EditText) activity.findViewById(R.id.user_find_code_edit)).setText("123456");
        AppRun.click(activity, R.id.user_find_bottom_button);
        AppRun.awaitToast();
        // the SSO host doesn't answer: the app tells its general failure and stays on the page
        assertEquals(EnumResponseCode.RESPONSE_ERROR.getMsg(), AppRun.toastText());
        assertTrue(AppRun.current() instanceof UserFindPage);
    }


}
