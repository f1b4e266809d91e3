package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.controller.TMCRssController;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.prefs.OnlineConfigPrefs;
import com.ellaza.android.query.bean.Poi;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 38, commute traffic subscriptions: with the module opened by the online configuration, "my" -> 路况订阅 ->
 * 添加, twice: start and end are picked, a finger drag on the period page's hour and minute wheels sets each its own
 * reminder time, and 确定添加 has the route between them planned as its check, then sends the add request; the list
 * shows both with their times; one row's 编辑 sets its reminder days (周六 added), the other's 删除
 * removes it, and the service then holds the one edited subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficSubscriptionJobTest {

    @Test
    public void subscriptionsAreAddedListedEditedAndDeleted() throws Exception {
        MainActivity a = AppRun.startToIndex();
        AppRun.waitFor(() -> !OnlineConfigPrefs.tmcRss.get().isEmpty());
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_tmcRss);
        assertTrue(AppRun.current() instanceof TMCRssListPage);
        add(a, AppRun.place("北京站", 3990246, 11642180), AppRun.place("天安门", 3990872, 11639750), 60, -60);
        add(a, AppRun.place("天安门", 3990872, 11639750), AppRun.place("北京站", 3990246, 11642180), 120, 0);
        RecyclerView list = (RecyclerView) ((BaseViewer) ReflectionHelpers.getField(AppRun.current().getViewer(), "recyclerViewer")).getContentView();
        AppRun.waitFor(() -> list.getChildCount() == 2);
        AppRun.idle(1); // a frame lays the rows out
        assertEquals(2, list.getChildCount());
        assertEquals("17:01 工作日", ReflectionHelpers.getField(((ViewGroup) list.getChildAt(0)).getChildAt(0).getBackground(), "alarmText"));
        assertEquals("15:00 工作日", ReflectionHelpers.getField(((ViewGroup) list.getChildAt(1)).getChildAt(0).getBackground(), "alarmText"));

        // each row: the subscription, then its 编辑 | 删除 bar
        FavoriteHomeJobTest.tapItem(((ViewGroup) list.getChildAt(0)).getChildAt(1), 0, 2);
        assertTrue(AppRun.current() instanceof TMCRssPeriodPage);
        ((ViewGroup) a.findViewById(R.id.rss_period_list)).getChildAt(12).performClick(); // 周六
        AppRun.findText(a.getWindow().getDecorView(), a.getString(R.string.tmc_period_complete)).performClick();
        AppRun.waitFor(() -> TMCRssController.InstanceHolder.instance.getAllRss().get(0).getTime().formatPeriod().endsWith("周六"));
        AppRun.idle(1);

        FavoriteHomeJobTest.tapItem(((ViewGroup) list.getChildAt(1)).getChildAt(1), 1, 2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_btn2).performClick();
        AppRun.waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());

        List<TMCRssBean> held = new ArrayList<>();
        TmcRssNetManager.Holder.instance.fetchRssList(new TmcRssNetManager.Callback<List<TMCRssBean>, String>() {
            public void onSuccess(List<TMCRssBean> subscriptions) {
                held.addAll(subscriptions);
            }

            public void onError(String msg) {
            }
        });
        AppRun.waitFor(() -> !held.isEmpty());
        assertEquals(1, held.size());
        assertEquals("北京站", held.get(0).getStart().name);
        assertEquals("周一、周二、周三、周四、周五、周六", held.get(0).getTime().formatPeriod());
        assertEquals("17:01", held.get(0).getTime().getHour() + ":" + held.get(0).getTime().getMinute());
    }

    /**
     * 添加 on the list, start and end picked, the reminder time's wheels dragged (hour, then minute, by dy px) on the
     * period page and 完成, 确定添加: the route check passes, the service adds it and the list page comes back.
     */
    private static void add(MainActivity a, Poi start, Poi end, float hourDy, float minuteDy) throws Exception {
        AppRun.findText(a.getWindow().getDecorView(), "添加").performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof TMCRssAddPage);
        View rows = a.findViewById(R.id.rss_route_choose);
        AppRun.pickPlace(rows, 0, 2, start);
        AppRun.pickPlace(rows, 1, 2, end);
        View edit = a.findViewById(R.id.rss_edit);
        AppRun.tap(edit, edit.getWidth() - 2, 2);
        assertTrue(AppRun.current() instanceof TMCRssPeriodPage);
        dragWheel(a, R.id.rss_period_hour, hourDy);
        dragWheel(a, R.id.rss_period_minute, minuteDy);
        AppRun.findText(a.getWindow().getDecorView(), a.getString(R.string.tmc_period_complete)).performClick();
        AppRun.idle();
        AppRun.findText(a.getWindow().getDecorView(), "确定添加").performClick();
        AppRun.waitFor(() -> AppRun.current() instanceof TMCRssListPage);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof TMCRssListPage);
    }

    /** A finger drag by dy px from a wheel's middle, sent to the window as the screen sends it. */
    private static void dragWheel(MainActivity a, int id, float dy) {
        View wheel = a.findViewById(id);
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f;
        View root = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppRun.idle(2);
    }
}
