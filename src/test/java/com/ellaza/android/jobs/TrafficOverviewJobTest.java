package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.TMCSurverPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 37, city traffic overview: "my" -> the traffic overview item opens the board page; with no position fix yet it waits for the city and won't open the city picker. */
@RunWith(RobolectricTestRunner.class)
public class TrafficOverviewJobTest {

    @Test
    public void overviewWaitsForCityWithoutFix() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.tv_my);
        AppRun.click(activity, R.id.v_tmcSurvey);
        assertTrue(AppRun.current() instanceof TMCSurverPage);
        TextView hint = activity.findViewById(R.id.tv_hint);
        assertEquals(activity.getString(R.string.survey_loading_uncity), hint.getText().toString());

        // the city title still reads "定位中...": the picker refuses to open
        TextView city = AppRun.findText(activity.getWindow().getDecorView(), "定位中...");
        city.performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof TMCSurverPage);
    }

}
