package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.mapbarmap.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9 (home map): a GPS fix in 上海 is greeted with the city it lies in; a tap on the upper half of the zoom
 * icon zooms the map in one whole level.
 */
@RunWith(RobolectricTestRunner.class)
public class MapZoomIconJobTest {

    @Test
    public void fixNamesTheCityAndZoomInTapRaisesTheLevel() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.giveFix(activity, 121.4737, 31.2304);
        assertEquals("卫星已连接，您当前在上海市", AppRun.toastText());
        float before = MapController.InstanceHolder.INSTANCE.getZoomLevel();
        View zoom = activity.findViewById(R.id.id_map_icon_zoom);
        // The icon's halves are measured when it is drawn.
        zoom.draw(new Canvas(Bitmap.createBitmap(zoom.getWidth(), zoom.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = zoom.getWidth() / 2f, y = zoom.getHeight() / 4f;
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(2);
        assertEquals((int) before + 1, MapController.InstanceHolder.INSTANCE.getZoomLevel(), 0.01f);
    }
}
