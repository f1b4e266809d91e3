package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserAdasSettingPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.hamster.core.AdasCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 33: the user centre's settings open the ADAS settings, whose switches show the ADAS core's configuration.
 * (Changing one needs the ADAS core started, which only the AR camera view does: AdasCore refuses with "need init first!!".)
 */
@RunWith(RobolectricTestRunner.class)
public class AdasSettingJobTest {

    @Test
    public void userSettingsOpenAdasSettings() {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        clickText(AppRun.current().getViewer().getContentView(), "设置");
        assertTrue(AppRun.current() instanceof UserSettingPage);

        AppRun.click(a, R.id.v_user_adas_setting);
        assertTrue(AppRun.current() instanceof UserAdasSettingPage);
        assertTrue(find(AppRun.current().getViewer().getContentView(), "驾驶辅助") != null);
        // 0 = lane warning on: its switch is checked
        Object laneWarning = ReflectionHelpers.getField(AppRun.current().getViewer(), "roadWarningViewer");
        boolean checked = ReflectionHelpers.getField(laneWarning, "checked");
        assertEquals(AdasCore.getInstance().getAdasConfig().getLdwEnable() == 0, checked);
    }

    /** Clicks the clickable view that holds the shown text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
