package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserInfoModifyPasswordPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserNickNamePage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 42, edit profile: the signed-in user's account card opens the profile with what the server holds; a new nickname and gender stay when the profile is opened again; the password is changed. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    @Test
    public void profileShowsServerDetailAndKeepsChanges() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.signIn(activity, "13800138000", "secret123");
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserInfoPage);
        assertEquals("138******00", text(activity, R.id.tv_user_tel_num));
        assertEquals("男", text(activity, R.id.tv_user_gender));
        assertEquals("1990-05-01", text(activity, R.id.tv_user_birthday));

        AppRun.click(activity, R.id.rl_user_nickname);
        assertTrue(AppRun.current() instanceof UserNickNamePage);
        ((EditText) activity.findViewById(R.id.et_user_nickname)).setText("阿明");
        AppRun.click(activity, R.id.bt_user_set_nickname);
        assertTrue(AppRun.await(() -> AppRun.current() instanceof UserInfoPage));

        AppRun.click(activity, R.id.rl_user_gender);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album_or_woman).performClick();
        assertTrue(AppRun.await(() -> "女".equals(text(activity, R.id.tv_user_gender))));

        // the profile opened again shows both changes
        PageManager.back();
        AppRun.idle();
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        assertEquals("阿明", text(activity, R.id.tv_user_nickname));
        assertEquals("女", text(activity, R.id.tv_user_gender));

        AppRun.click(activity, R.id.tv_modify_pwd);
        assertTrue(AppRun.current() instanceof UserInfoModifyPasswordPage);
        ((EditText) activity.findViewById(R.id.user_info_current_password)).setText("secret123");
        ((EditText) activity.findViewById(R.id.user_info_new_password)).setText("secret789");
        ShadowToast.reset();
        AppRun.click(activity, R.id.user_info_password_bottom_button);
        assertEquals(activity.getString(R.string.user_update_password_success), AppRun.awaitToast());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
