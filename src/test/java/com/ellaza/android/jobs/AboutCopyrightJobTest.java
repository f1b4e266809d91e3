package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.UserCopyrightPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 61: "关于" opens the about page, its version item the copyright page; tapping the WeChat account copies it and says so. */
@RunWith(RobolectricTestRunner.class)
public class AboutCopyrightJobTest {

    @Test
    public void aboutCopyrightCopiesWechatAccount() {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_user_about);
        assertTrue(AppRun.current() instanceof UserAboutPage);
        AppRun.click(a, R.id.v_user_about_version_info);
        assertTrue(AppRun.current() instanceof UserCopyrightPage);

        AppRun.click(a, R.id.txt_option_wechat);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's getText returns a CharSequence, so String.valueOf turns it into a String that
        // can be compared with the resource string.
        assertEquals(a.getString(R.string.official_weixin), String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
        // ShadowDialog.getLatestDialog returns the most recently created dialog, which here is the
        // one the tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.copy_weixin_dialog_msg),
                String.valueOf(((TextView) dialog.findViewById(R.id.dialog_message_text)).getText()));
    }
}
