package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.UserAdasSettingPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.enavi.ar.ui.ARSurfaceView;
import com.ellaza.hamster.core.AdasCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 33: the user centre's settings open the ADAS settings, whose switches show the ADAS core's configuration,
 * and a switch change goes to the core. The core keeps the configuration (no prefs) and only the AR camera view
 * starts it (ARSurfaceView, which AR navigation's ARNaviView makes); before that AdasCore refuses with
 * "need init first!!". The detectors' natives and model files are stand-ins (no data).
 */
@RunWith(RobolectricTestRunner.class)
public class AdasSettingJobTest {

    @Test
    public void userSettingsOpenAdasSettingsAndSwitchLaneWarning() throws Exception {
        MainActivity a = AppRun.startToIndex();
        // AR navigation has been shown once in this run: its camera view started the ADAS core
        new ARSurfaceView(a);
        for (int i = 0; i < 50 && !(Boolean) ReflectionHelpers.getField(AdasCore.getInstance(), "initialized"); i++) {
            Thread.sleep(100);
        }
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

        // the user presses the switch, drawn at the item's right edge: lane warning goes off in the core
        View item = a.findViewById(R.id.v_user_adas_set_road_warning);
        item.draw(new Canvas(Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = item.getWidth() - item.getResources().getDimension(R.dimen.simple_switch_margin_right)
                - item.getResources().getDrawable(R.drawable.item_switch_select).getIntrinsicWidth() / 2f;
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, item.getHeight() / 2f, 0));
        AppRun.idle();
        assertEquals(checked ? 1 : 0, AdasCore.getInstance().getAdasConfig().getLdwEnable());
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
