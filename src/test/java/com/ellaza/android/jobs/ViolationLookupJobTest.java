package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 56: "违章查询" (bottom bar) with no car opens "add car", its plate's province the fix's (上海: 沪); a car with
 * violations is added and its violations are listed; a second car, without any, shows none. Each plate's province is
 * tapped in the grid that the province box opens. Turned to landscape and back, the second car stays shown; the
 * landscape list refreshes on a pull.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationLookupJobTest {

    @Test
    public void carsAreAddedAndTheirViolationsListed() throws Exception {
        MainActivity a = AppRun.startToIndex();
        AppRun.giveFix(a, 121.47370, 31.23037);
        AppRun.click(a, R.id.tv_my);
        // the first of the four drawn items of the bottom bar
        View bar = a.findViewById(R.id.llyt_user_func);
        // the screen is drawn once: the bar lays out its items as it draws
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = bar.getWidth() / 8f;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
        assertTrue(AppRun.current() instanceof AddCarPage);
        assertEquals("沪", ((TextView) a.findViewById(R.id.tv_violation_simple_city)).getText().toString());

        // the grid opened again on the same page picks too; a tap above it closes it, the box as it was
        pick(a, "粤");
        AppRun.click(a, R.id.tv_violation_simple_city);
        View grid = a.findViewById(R.id.gv_city_select);
        View decor = a.getWindow().getDecorView();
        AppRun.tap(decor, decor.getWidth() / 2f, decor.getHeight() / 3f);
        assertFalse(grid.isShown());
        assertEquals("粤", ((TextView) a.findViewById(R.id.tv_violation_simple_city)).getText().toString());
        addCar(a, "京", "A12345");
        AppRun.waitFor(() -> AppRun.current() instanceof ViolationCarListPage);
        ListView records = a.findViewById(R.id.lv_violation_info_list);
        AppRun.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        assertEquals(2, records.getAdapter().getCount());

        AppRun.findText(a.getWindow().getDecorView(), a.getString(R.string.violation_title_add)).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof AddCarPage);
        addCar(a, "粤", "B54321");
        AppRun.waitFor(() -> AppRun.current() instanceof ViolationCarListPage && a.findViewById(R.id.ll_car_no_violation).isShown());
        assertTrue(a.findViewById(R.id.ll_car_no_violation).isShown());
        // the device turns on the second car: it stays shown both ways, and a pull on the landscape layout's list
        // refreshes it (the spinner stops with the answer)
        AppRun.turn(AppRun.controller, true);
        AppRun.frames(a);
        assertEquals("粤B54321", plate(a));
        SwipeRefreshLayout land = a.findViewById(R.id.swipe_violation_list);
        pull(a, land);
        assertTrue(AppRun.await(() -> !land.isRefreshing()));
        assertTrue(a.findViewById(R.id.ll_car_no_violation).isShown());
        AppRun.turn(AppRun.controller, false);
        AppRun.frames(a);
        assertEquals("粤B54321", plate(a));

        // opened in landscape, the add-car page takes the province tapped in the grid and keeps it when turned
        AppRun.turn(AppRun.controller, true);
        PageManager.go(new AddCarPage());
        AppRun.idle();
        pick(a, "京");
        AppRun.turn(AppRun.controller, false);
        AppRun.frames(a);
        assertEquals("京", ((TextView) a.findViewById(R.id.tv_violation_simple_city)).getText().toString());
    }

    /** The plate on the car card in view (the landscape card spaces it: 粤 B54321). */
    static String plate(MainActivity a) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (card.getLeft() == pager.getScrollX()) {
                TextView plate = card.findViewById(a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? R.id.tv_car_number : R.id.tv_car_no_land);
                return plate.getText().toString().replace(" ", "");
            }
        }
        return null;
    }

    static void addCar(MainActivity a, String province, String number) throws InterruptedException {
        pick(a, province);
        ((EditText) a.findViewById(R.id.et_car_licence)).setText(number);
        ((EditText) a.findViewById(R.id.et_engine_num)).setText("E" + number);
        ((EditText) a.findViewById(R.id.et_frame_num)).setText("F" + number);
        AppRun.click(a, R.id.btn_add_car);
    }

    /** A finger pulls the list down; the spinner's slide then ends as a frame of the screen ends it (Robolectric runs view animations without View.onAnimationEnd). */
    static void pull(MainActivity a, SwipeRefreshLayout list) throws Exception {
        int[] xy = new int[2];
        list.getLocationInWindow(xy);
        View root = a.getWindow().getDecorView();
        float x = xy[0] + list.getWidth() / 2f;
        float y = xy[1] + 20;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + 400, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 400, 0));
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner.get(list));
    }

    static void pick(MainActivity a, String province) {
        AppRun.click(a, R.id.tv_violation_simple_city);
        AppRun.idle(1);
        View grid = a.findViewById(R.id.gv_city_select);
        TextView key = AppRun.findText(grid, province);
        AppRun.tap(grid, key.getLeft() + key.getWidth() / 2f, key.getTop() + key.getHeight() / 2f);
        AppRun.idle(1);
        assertEquals(province, ((TextView) a.findViewById(R.id.tv_violation_simple_city)).getText().toString());
    }
}
