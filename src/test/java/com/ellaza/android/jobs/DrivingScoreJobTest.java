package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.mileage.MileageDetailPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 44, driving score: a navigation driven to its arrival (network on) offers its points; the offer opens the score
 * detail, where they are claimed; "my" -> the score entry of the bottom bar shows the signed-in user's points from the
 * score service, raised by the trip; the per-kilometre task opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingScoreJobTest {

    @Test
    public void navigationEarnsPointsOnTheScoreCentre() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.signIn(activity, "13800138000", "secret123");
        PageManager.back();
        AppRun.idle();
        AppRun.giveFix(activity, 116.42180, 39.90246);
        AppRun.planRoute(activity, AppRun.place("北京站", 3990246, 11642180), AppRun.place("天安门", 3990872, 11639750));
        activity.findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate).performClick();
        AppRun.idle(1);
        // the device's fixes: at the start, then about a kilometre on after 18.5 s (the points count distance
        // driven below 60 m/s of real time), then past 天安门
        AppRun.giveFix(activity, 116.4163, 39.9012);
        Thread.sleep(18500);
        AppRun.giveFix(activity, 116.4037, 39.9044);
        AppRun.giveFix(activity, 116.38700, 39.90730);
        assertTrue(AppRun.current() instanceof IndexPage);
        Dialog points = ShadowDialog.getLatestDialog();
        assertTrue(points.isShowing());
        points.findViewById(R.id.btn_get_score).performClick();
        assertTrue(AppRun.current() instanceof MileageDetailPage);
        AppRun.frames(activity); // the trip's row is laid out on the next frame
        AppRun.click(activity, R.id.btn_navi_get); // 领取
        assertTrue(AppRun.await(() -> "已领取".contentEquals(((TextView) activity.findViewById(R.id.btn_navi_get)).getText())));
        PageManager.back();
        AppRun.idle();

        AppRun.click(activity, R.id.tv_my);
        // the bottom bar draws four entries side by side: violations, favourites, score, messages
        tap(activity.findViewById(R.id.llyt_user_func), 2, 4);
        assertTrue(AppRun.current() instanceof MileageCenterPage);
        // the points the score service holds for the user, with the trip's
        assertTrue(AppRun.await(() -> "121".equals(((TextView) activity.findViewById(R.id.tv_all_score)).getText().toString())));

        AppRun.click(activity, R.id.view_navi_score);
        assertTrue(AppRun.current() instanceof MileageDetailPage);
        // the claimed trip's row shows in the detail list, above the divider and 清除 that claimed trips bring
        AppRun.frames(activity);
        ListView list = activity.findViewById(R.id.mileage_detail_list);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertTrue(row.getBottom() <= list.getHeight());
        assertEquals("已领取", ((TextView) row.findViewById(R.id.btn_navi_get)).getText().toString());
    }

    private static void tap(View bar, int index, int count) {
        // the entries' places are laid out when the bar is drawn, as on screen
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = bar.getWidth() * (index + 0.5f) / count;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }
}
