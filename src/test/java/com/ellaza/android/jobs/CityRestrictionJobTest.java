package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.CityLimitController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 26: city driving restrictions — route planning's navigation settings open the list of cities with
 * restrictions (the engine stand-in's cities, with no rules); searching the list finds the city typed.
 */
@RunWith(RobolectricTestRunner.class)
public class CityRestrictionJobTest {

    @Test
    public void cityListFromNaviSettingsFindsTheCityTyped() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.iv_navi);
        AppRun.click(activity, R.id.route_plan_navi_setting);
        assertTrue(AppRun.current() instanceof UserNaviSettingPage);
        AppRun.click(activity, R.id.restriction_rule);
        assertTrue(AppRun.current() instanceof CityLimitListPage);

        AppRun.idle();
        ((EditText) activity.findViewById(R.id.city_limit_search)).setText("上海");
        AppRun.idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.city_limit_list_layout);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("上海市", CityLimitController.getInstance().searchCityLimits("上海").get(0).getCityName());
    }
}
