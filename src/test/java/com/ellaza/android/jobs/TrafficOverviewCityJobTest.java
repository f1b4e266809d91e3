package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.TMCSurverPage;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 37, city traffic overview after a GPS fix in 北京: the board page takes the fix's city, 北京, and asks the
 * traffic service for it; the city list request fails, so the city title tells the user there is no city
 * information.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficOverviewCityJobTest {

    @Test
    public void cityFromFixAndFailedCityList() {
        MainActivity a = AppRun.startToIndex();
        AppRun.giveFix(a, 116.40374, 39.90990);

        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_tmcSurvey);
        assertTrue(AppRun.current() instanceof TMCSurverPage);
        Object title = ReflectionHelpers.getField(AppRun.current().getViewer(), "titleViewer");
        List<?> right = ReflectionHelpers.getField(title, "rightViews");
        TextView city = ReflectionHelpers.callInstanceMethod(right.get(0), "getView");
        assertEquals("北京", city.getText().toString());

        city.performClick();
        AppRun.idle();
        assertEquals("没有城市信息，请检查网络", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(AppRun.current() instanceof TMCSurverPage);
    }
}
