package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserRegisterPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 41, register: "my" -> account card -> login page's 快速注册; a phone, password and the agreement are sent to the number check, whose failed request is told with the app's message. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Test
    public void numberCheckFailureIsTold() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        AppRun.click(activity, R.id.user_login_quick_register);
        assertTrue(AppRun.current() instanceof UserRegisterPage);

        ((EditText) activity.findViewById(R.id.user_register_phone_or_email)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.user_register_password_edit)).setText("secret123");
        ((CheckBox) activity.findViewById(R.id.user_info_register_checkbox)).setChecked(true);
        AppRun.click(activity, R.id.user_register_bottom_button);
        AppRun.awaitToast();
        // the SSO host doesn't answer: the app tells its general failure and stays on the form
        assertEquals(EnumResponseCode.RESPONSE_ERROR.getMsg(), AppRun.toastText());
        assertTrue(AppRun.current() instanceof UserRegisterPage);
    }


}
