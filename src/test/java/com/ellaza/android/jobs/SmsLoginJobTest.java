package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 41, SMS-code login: "my" -> account card -> 短信登录; 获取验证码 counts down while the code request runs, and its failure is told and frees the button again. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginJobTest {

    @Test
    public void codeRequestFailureIsToldAndButtonFreed() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        AppRun.click(activity, R.id.user_login_message_login);
        assertTrue(AppRun.current() instanceof UserSmsVerifyLoginPage);

        ((EditText) activity.findViewById(R.id.user_sms_login_phone)).setText("13800138000");
        TextView getCode = (TextView) activity.findViewById(R.id.user_sms_login_get_code);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        AppRun.awaitToast();
        // the SMS host doesn't answer: the app tells its general failure and lets the code be asked again
        assertEquals(EnumResponseCode.RESPONSE_ERROR.getMsg(), AppRun.toastText());
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }


}
