/*
 * Signs in, opens the profile, and checks what the server holds. It then changes the nickname and
 * the gender, and reopens the profile to see both kept. Next it uploads an album picture by
 * answering the pick intent and then the crop intent itself. It binds a new e-mail after verifying
 * the current one, using codes read back through AppRun.sms, and finally changes the password.
 * Most steps start from the UserInfoPage that the previous step returned to.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserBindPage;
import com.ellaza.android.page.user.UserInfoModifyPasswordPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserNickNamePage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 42, edit profile: the signed-in user's account card opens the profile with what the server holds; a new nickname and gender stay when the profile is opened again; a picture from the album goes up; a bound e-mail shows; the password is changed. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    @Test
    public void profileShowsServerDetailAndKeepsChanges() throws Exception {
        MainActivity activity = AppRun.startToIndex();
        AppRun.signIn(activity, "13800138000", "secret123");
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserInfoPage);
        // The phone 13800138000 is masked to its first three and last two digits: "138" + six
        // stars + "00".
        assertEquals("138******00", text(activity, R.id.tv_user_tel_num));
        assertEquals("男", text(activity, R.id.tv_user_gender));
        assertEquals("1990-05-01", text(activity, R.id.tv_user_birthday));

        AppRun.click(activity, R.id.rl_user_nickname);
        assertTrue(AppRun.current() instanceof UserNickNamePage);
        ((EditText) activity.findViewById(R.id.et_user_nickname)).setText("阿明");
        AppRun.click(activity, R.id.bt_user_set_nickname);
        // Saving the nickname returns to the profile only after it completes, so the test polls
        // for that.
        assertTrue(AppRun.await(() -> AppRun.current() instanceof UserInfoPage));

        AppRun.click(activity, R.id.rl_user_gender);
        // In this dialog, the tv_photo_album_or_woman entry is the one that picks 女, as the next
        // check shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album_or_woman).performClick();
        assertTrue(AppRun.await(() -> "女".equals(text(activity, R.id.tv_user_gender))));

        // the profile opened again shows both changes
        PageManager.back();
        AppRun.idle();
        AppRun.accountCard(activity.getWindow().getDecorView()).performClick();
        AppRun.idle();
        assertEquals("阿明", text(activity, R.id.tv_user_nickname));
        assertEquals("女", text(activity, R.id.tv_user_gender));

        // a picture from the album, cropped, goes up and shows on the account card
        AppRun.click(activity, R.id.rl_user_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        AppRun.idle();
        // The file is written after the album pick has started but before its result is delivered,
        // so it exists when the app reads it.
        File picked = new File(activity.getCacheDir(), "album/picked.jpg");
        picture(picked);
        // The intent started by the album click is answered with the file's URI as the chosen
        // picture.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppRun.idle();
        // The app answers the pick by starting a crop. Its EXTRA_OUTPUT names where the crop
        // writes, so the test writes a picture there itself.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Clears earlier toasts so that awaitToast returns the one caused by the crop result.
        ShadowToast.reset();
        // No data is returned; the cropped picture is the file at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals("头像设置成功", AppRun.awaitToast());

        // a new e-mail, bound after the current one's code, shows on the profile at once
        AppRun.click(activity, R.id.rl_user_email);
        AppRun.click(activity, R.id.user_info_modify_get_code);
        // The code goes to the current address. The test waits until AppRun.sms holds one for it.
        assertTrue(AppRun.await(() -> AppRun.sms("xiaoming@mail.example") != null));
        ((EditText) activity.findViewById(R.id.user_info_modify_edit_code)).setText(AppRun.sms("xiaoming@mail.example"));
        AppRun.click(activity, R.id.user_info_modify_bottom_button);
        assertTrue(AppRun.await(() -> AppRun.current() instanceof UserBindPage));
        ((EditText) activity.findViewById(R.id.user_info_bind_phone_or_email)).setText("ming@mail.example");
        AppRun.click(activity, R.id.user_info_bind_get_code);
        assertTrue(AppRun.await(() -> AppRun.sms("ming@mail.example") != null));
        ((EditText) activity.findViewById(R.id.user_info_bind_edit_code)).setText(AppRun.sms("ming@mail.example"));
        AppRun.click(activity, R.id.user_info_bind_bottom_button);
        // Masking keeps the first two letters and the last letter of the local part: "ming"
        // becomes "mi" + six stars + "g". The domain is kept whole.
        assertTrue(AppRun.await(() -> AppRun.current() instanceof UserInfoPage
                && "mi******g@mail.example".equals(text(activity, R.id.tv_user_email))));
        // No view in the tree reads 下一步 any more.
        assertNull(AppRun.findText(activity.getWindow().getDecorView(), "下一步")); // the verify page is gone

        AppRun.click(activity, R.id.tv_modify_pwd);
        assertTrue(AppRun.current() instanceof UserInfoModifyPasswordPage);
        ((EditText) activity.findViewById(R.id.user_info_current_password)).setText("secret123");
        ((EditText) activity.findViewById(R.id.user_info_new_password)).setText("secret789");
        // Clears the avatar toast so that only the password result is awaited.
        ShadowToast.reset();
        AppRun.click(activity, R.id.user_info_password_bottom_button);
        assertEquals(activity.getString(R.string.user_update_password_success), AppRun.awaitToast());
    }

    /** A picture as the gallery or the crop app writes it. */
    private static void picture(File file) throws IOException {
        // Creates album/ under the cache directory, or the crop's output directory, before
        // writing.
        file.getParentFile().mkdirs();
        // A plain 500×500 green bitmap saved as JPEG at quality 90 gives the app a decodable
        // image.
        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Reads the text of a TextView found in the activity by id.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
