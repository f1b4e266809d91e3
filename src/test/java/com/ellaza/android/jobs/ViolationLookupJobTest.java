package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.violation.AddCarPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 56: "违章查询" (bottom bar) with no car opens "add car"; a car is entered and submitted, the violation service is unreachable and the app says so. */
@RunWith(RobolectricTestRunner.class)
public class ViolationLookupJobTest {

    @Test
    public void addCarReachesViolationService() throws Exception {
        MainActivity a = AppRun.startToIndex();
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

        ((TextView) a.findViewById(R.id.tv_violation_simple_city)).setText("京");
        ((EditText) a.findViewById(R.id.et_car_licence)).setText("A12345");
        ((EditText) a.findViewById(R.id.et_engine_num)).setText("E12345");
        ((EditText) a.findViewById(R.id.et_frame_num)).setText("F12345");
        AppRun.click(a, R.id.btn_add_car);
        String failed = a.getString(R.string.network_failed);
        for (int i = 0; i < 100 && !failed.equals(AppRun.toastText()); i++) {
            Thread.sleep(100);
            AppRun.idle();
        }
        assertEquals(failed, AppRun.toastText());
    }

    /** The app's toast is one shared Toast with its own TextView. */
}
