package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.CityLimitController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import com.ellaza.android.query.bean.Poi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 26: city driving restrictions — route planning's navigation settings open the list of cities with
 * restrictions (the engine stand-in's cities), the current city (北京, then 上海) first under 常用城市 and a tapped city
 * next to it; searching the list finds the city typed, and a city's rules page
 * lists its rules (北京's plate-tail rule, 上海's rule for non-local cars). With the restriction switch on (it asks
 * for the car first), a route through a rule's area shows the restriction notice: that the route starts in the area,
 * ends in it or passes through it.
 */
@RunWith(RobolectricTestRunner.class)
public class CityRestrictionJobTest {

    @Test
    public void cityRulesAreListedAndARouteThroughTheirAreaShowsTheNotice() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.giveFix(activity, 116.40374, 39.90990); // in 北京: the list's current city
        AppRun.click(activity, R.id.iv_navi);
        AppRun.click(activity, R.id.route_plan_navi_setting);
        assertTrue(AppRun.current() instanceof UserNaviSettingPage);
        AppRun.click(activity, R.id.restriction_rule);
        assertTrue(AppRun.current() instanceof CityLimitListPage);

        // the current city stands first, under 常用城市, reading 当前城市; the letter rows follow with no label
        assertRows(activity, "北京市", "北京市", "广州市", "上海市");
        assertEquals("工作日7:00-20:00 尾号限行", firstRule(activity, "北京"));
        PageManager.back();
        AppRun.idle();
        assertEquals("上海市", CityLimitController.getInstance().searchCityLimits("上海").get(0).getCityName());
        PageManager.back();
        AppRun.idle();
        AppRun.giveFix(activity, 121.47370, 31.23040); // in 上海: first, 北京市 stays a common city
        AppRun.click(activity, R.id.restriction_rule);
        assertRows(activity, "上海市", "北京市", "北京市", "广州市", "上海市");
        assertEquals("工作日7:00-10:00，16:00-19:00 禁止通行", firstRule(activity, "上海"));
        PageManager.back();
        AppRun.idle();
        // a tapped city comes to the top, after the current city
        firstRule(activity, "广州");
        PageManager.back();
        AppRun.idle();
        ((EditText) activity.findViewById(R.id.city_limit_search)).setText("");
        assertRows(activity, "上海市", "广州市", "北京市", "北京市", "广州市", "上海市");
        PageManager.back();
        AppRun.idle();

        // the restriction switch: with no car yet it opens the add-car page
        View item = activity.findViewById(R.id.v_user_traffic_restriction);
        item.draw(new Canvas(Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect onOff = ReflectionHelpers.getField(ReflectionHelpers.getField(AppRun.current().getViewer(), "trafficRestrictionItem"), "switchRect");
        AppRun.tap(item, onOff.exactCenterX(), onOff.exactCenterY());
        assertTrue(AppRun.current() instanceof UserAddCarPage);
        ((EditText) activity.findViewById(R.id.et_car_licence)).setText("A12345");
        AppRun.click(activity, R.id.btn_add_car);
        PageManager.back();
        AppRun.idle();

        AppRun.pickPlace(activity.findViewById(R.id.route_choose), 0, 2, AppRun.place("天安门", 3990872, 11639750));
        assertEquals("路线起点在限行区域内", notice(activity, 1, AppRun.place("北京站", 3990310, 11642718)));
        // from west of the area into it, then on through it to the east of it
        PageManager.back();
        assertEquals("路线终点在限行区域内", notice(activity, 0, AppRun.place("西", 3990000, 11615000)));
        PageManager.back();
        assertEquals("路线经过限行区域", notice(activity, 1, AppRun.place("东", 3990000, 11660000)));
    }

    /** The list's cities (the rows on screen read them); the first, under 常用城市, is the only one reading 当前城市. */
    private static void assertRows(MainActivity activity, String... names) {
        AppRun.frames(activity);
        RecyclerView cities = (RecyclerView) activity.findViewById(R.id.city_limit_list_layout);
        assertEquals(names.length, cities.getAdapter().getItemCount());
        for (int i = 0; i < cities.getChildCount(); i++) { // the rows on screen
            View row = cities.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.city_restriction_name)).getText().toString());
            assertEquals(i == 0, row.findViewById(R.id.city_restriction_description).isShown());
        }
        TextView letter = cities.getChildAt(0).findViewById(R.id.city_limit_letter);
        TextView label = cities.getChildAt(0).findViewById(R.id.city_restriction_description);
        assertEquals("常用城市 当前城市", letter.getText() + " " + label.getText());
        assertTrue(label.getHeight() >= label.getLineHeight());
    }

    /** Picks a place for a row of route planning: the notice the route planned shows. */
    private static String notice(MainActivity activity, int row, Poi place) {
        AppRun.idle();
        AppRun.pickPlace(activity.findViewById(R.id.route_choose), row, 2, place);
        AppRun.idle(1);
        assertTrue(activity.findViewById(R.id.restriction_panel).isShown());
        return ((TextView) ReflectionHelpers.getField(AppRun.current().getViewer(), "warningText")).getText().toString();
    }

    /** Types the city into the list's search, taps its row, and reads the rules page's first rule: time and measure. */
    private static String firstRule(MainActivity activity, String city) {
        ((EditText) activity.findViewById(R.id.city_limit_search)).setText(city);
        AppRun.idle();
        RecyclerView cities = (RecyclerView) activity.findViewById(R.id.city_limit_list_layout);
        AppRun.frames(activity);
        View row = cities.getChildAt(0);
        TextView name = row.findViewById(R.id.city_restriction_name);
        assertEquals(city + "市", name.getText().toString());
        int[] at = new int[2];
        int[] of = new int[2];
        name.getLocationInWindow(at);
        row.getLocationInWindow(of);
        AppRun.tap(row, at[0] - of[0] + name.getWidth() / 2f, at[1] - of[1] + name.getHeight() / 2f); // a finger on the city's name
        AppRun.idle(1);
        assertTrue(AppRun.current() instanceof AreaRulePage);
        AppRun.frames(activity);
        assertFalse(activity.findViewById(R.id.id_area_rule_title).isShown()); // portrait: no empty title bar
        View rule = ((RecyclerView) activity.findViewById(R.id.id_area_rule_list)).getChildAt(0);
        return ((TextView) rule.findViewById(R.id.area_rule_time)).getText() + " "
                + ((TextView) rule.findViewById(R.id.area_rule_strategy)).getText();
    }
}
