package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.prefs.OnlineConfigPrefs;
import com.ellaza.android.view.CycleWheelView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 38, reminder time of a new traffic subscription: "my" -> traffic subscription -> add -> 编辑 opens the period page; with the workdays plus Saturday chosen, 完成 brings the period back to the add page. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSubscriptionPeriodJobTest {

    @Test
    public void periodPageReturnsThePeriod() {
        MainActivity activity = AppRun.startToIndex();
        OnlineConfigPrefs.tmcRss.set("value_tmc_rss_module_opend");
        AppRun.click(activity, R.id.tv_my);
        AppRun.click(activity, R.id.v_tmcRss);
        AppRun.findText(activity.getWindow().getDecorView(), "添加").performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof TMCRssAddPage);

        View edit = activity.findViewById(R.id.rss_edit);
        AppRun.tap(edit, edit.getWidth() - 2, 2);
        assertTrue(AppRun.current() instanceof TMCRssPeriodPage);
        // the hour wheel's centre row is drawn in the selected colour, the row above it in the plain one
        ViewGroup hours = (ViewGroup) activity.findViewById(R.id.rss_period_hour);
        assertEquals(Integer.toHexString(Color.BLACK), Integer.toHexString(textColor(hours.getChildAt(2))));
        assertEquals(Integer.toHexString(Color.GRAY), Integer.toHexString(textColor(hours.getChildAt(1))));
        ViewGroup days = (ViewGroup) activity.findViewById(R.id.rss_period_list);
        // seven days (Sunday first) between dividers; the new subscription's workdays are selected
        assertEquals(13, days.getChildCount());
        assertFalse(days.getChildAt(0).isSelected());
        assertTrue(days.getChildAt(2).isSelected());
        assertFalse(days.getChildAt(12).isSelected());
        days.getChildAt(12).performClick(); // 周六

        AppRun.findText(activity.getWindow().getDecorView(), activity.getString(R.string.tmc_period_complete)).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof TMCRssAddPage);
        assertEquals("周一、周二、周三、周四、周五、周六",
                ((TMCRssAddPage) AppRun.current()).getPageData().getTimeBean().formatPeriod());
    }

    /** A period wheel built in code, not from a layout, takes its hour labels and a selection as the page's wheels do. */
    @Test
    public void wheelBuiltInCodeTakesItsLabels() throws Exception {
        GlobalUtil.setContext(RuntimeEnvironment.getApplication());
        CycleWheelView wheel = new CycleWheelView(RuntimeEnvironment.getApplication());
        wheel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setLabels(Arrays.asList("00", "01", "02", "03"));
        wheel.setWheelSize(5);
        wheel.setSelection(2);
        AppRun.idle();
        // four labels with two blank rows above and below, so each label can reach the centre
        assertEquals(8, wheel.getAdapter().getCount());
    }

    /** The colour a wheel row draws its text in. */
    private static int textColor(View row) {
        int[] color = new int[1];
        row.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                color[0] = paint.getColor();
            }
        });
        return color[0];
    }

}
