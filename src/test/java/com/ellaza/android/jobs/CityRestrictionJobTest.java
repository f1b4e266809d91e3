package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 26: city driving restrictions — route planning's navigation settings open the list of cities with
 * restrictions; the engine stand-in has no regulation data, so searching the list finds no city.
 */
@RunWith(RobolectricTestRunner.class)
public class CityRestrictionJobTest {

    @Test
    public void cityListFromNaviSettingsFindsNoCityWithoutData() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.iv_navi);
        AppRun.click(activity, R.id.route_plan_navi_setting);
        assertTrue(AppRun.current() instanceof UserNaviSettingPage);
        AppRun.click(activity, R.id.restriction_rule);
        assertTrue(AppRun.current() instanceof CityLimitListPage);

        ((EditText) activity.findViewById(R.id.city_limit_search)).setText("北");
        AppRun.idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.city_limit_list_layout);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
