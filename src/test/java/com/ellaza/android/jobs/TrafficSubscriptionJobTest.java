package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.controller.TMCRssController;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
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
 * Job 38, commute traffic subscriptions: two subscriptions (home to work and back) are added to the service; with the
 * module opened by the online configuration, "my" -> 路况订阅 syncs and lists both; one row's 编辑 sets its reminder
 * days (周六 added), the other's 删除 removes it, and the service then holds the one edited subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficSubscriptionJobTest {

    @Test
    public void subscriptionsAreListedEditedAndDeleted() throws Exception {
        MainActivity a = AppRun.startToIndex();
        // What 生成订阅 adds once the engine has planned each route (the engine stand-in plans none yet).
        Poi home = poi("家", "北京市西城区西直门外大街", 11634210, 3994030);
        Poi office = poi("公司", "北京市朝阳区建国路", 11646120, 3990870);
        List<String> added = new ArrayList<>();
        for (TMCRssBean bean : new TMCRssBean[] {TMCRssBean.getHome2IncBean(home, office), TMCRssBean.getInc2HomeBean(home, office)}) {
            TmcRssNetManager.Holder.instance.addSubscription(bean, new TmcRssNetManager.StringCallback() {
                public void onSuccess(String id) {
                    added.add(id);
                }

                public void onError(String msg) {
                }
            });
        }
        waitFor(() -> added.size() == 2 && !OnlineConfigPrefs.tmcRss.get().isEmpty());

        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_tmcRss);
        assertTrue(AppRun.current() instanceof TMCRssListPage);
        RecyclerView list = (RecyclerView) ((BaseViewer) ReflectionHelpers.getField(AppRun.current().getViewer(), "recyclerViewer")).getContentView();
        waitFor(() -> list.getChildCount() == 2);
        AppRun.idle(1); // a frame lays the rows out
        assertEquals(2, list.getChildCount());

        // each row: the subscription, then its 编辑 | 删除 bar
        FavoriteHomeJobTest.tapItem(((ViewGroup) list.getChildAt(0)).getChildAt(1), 0, 2);
        assertTrue(AppRun.current() instanceof TMCRssPeriodPage);
        ((ViewGroup) a.findViewById(R.id.rss_period_list)).getChildAt(12).performClick(); // 周六
        AppRun.findText(a.getWindow().getDecorView(), a.getString(R.string.tmc_period_complete)).performClick();
        waitFor(() -> TMCRssController.InstanceHolder.instance.getAllRss().get(0).getTime().formatPeriod().endsWith("周六"));
        AppRun.idle(1);

        FavoriteHomeJobTest.tapItem(((ViewGroup) list.getChildAt(1)).getChildAt(1), 1, 2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_btn2).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());

        List<TMCRssBean> held = new ArrayList<>();
        TmcRssNetManager.Holder.instance.fetchRssList(new TmcRssNetManager.Callback<List<TMCRssBean>, String>() {
            public void onSuccess(List<TMCRssBean> subscriptions) {
                held.addAll(subscriptions);
            }

            public void onError(String msg) {
            }
        });
        waitFor(() -> !held.isEmpty());
        assertEquals(1, held.size());
        assertEquals("家", held.get(0).getStart().name);
        assertEquals("周一、周二、周三、周四、周五、周六", held.get(0).getTime().formatPeriod());
    }

    private static Poi poi(String name, String address, int lon, int lat) {
        Poi poi = new Poi();
        poi.setName(name);
        poi.setAddress(address);
        poi.setCity("北京市");
        poi.setPoint(new Point(lon, lat));
        return poi;
    }

    /** Requests are answered on worker threads, and their results handed to the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            AppRun.idle();
        }
    }
}
