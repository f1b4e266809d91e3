package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.mileage.MileageDetailPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44, driving score: "my" -> the score entry of the bottom bar shows the signed-in user's points from the score service; the per-kilometre task opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class DrivingScoreJobTest {

    @Test
    public void scoreCentreShowsPointsAndOpensTaskDetail() throws InterruptedException {
        MainActivity activity = AppRun.startToIndex();
        AppRun.signIn(activity, "13800138000", "secret123");
        // the bottom bar draws four entries side by side: violations, favourites, score, messages
        tap(activity.findViewById(R.id.llyt_user_func), 2, 4);
        assertTrue(AppRun.current() instanceof MileageCenterPage);
        // the points the score service holds for the user
        assertTrue(AppRun.await(() -> "120".equals(((TextView) activity.findViewById(R.id.tv_all_score)).getText().toString())));

        AppRun.click(activity, R.id.view_navi_score);
        assertTrue(AppRun.current() instanceof MileageDetailPage);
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
