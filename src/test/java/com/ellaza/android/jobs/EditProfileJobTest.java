package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserInfoModifyPasswordPage;
import com.ellaza.android.page.user.UserInfoPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 42, edit profile: the profile page (signed-in only) shows no bound phone with no account detail; "change password" opens its page. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    @Test
    public void profileOpensPasswordChange() {
        MainActivity activity = AppRun.startToIndex();
        // reached from the account card only when signed in (sign-in is not rebuilt)
        PageManager.go(new UserInfoPage());
        AppRun.idle();
        assertEquals("未绑定", ((TextView) activity.findViewById(R.id.tv_user_tel_num)).getText().toString());

        AppRun.click(activity, R.id.tv_modify_pwd);
        assertTrue(AppRun.current() instanceof UserInfoModifyPasswordPage);
    }
}
