package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 24: compare and browse routes — a commute-traffic notification (extra page=tmcrss with start and end)
 * asks for the routes to browse; the engine stand-in's route comes back and route browsing opens on it, its title
 * naming the mode 驾车 light on the title's blue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteBrowseJobTest {

    @Test
    public void commuteNotificationOpensRouteBrowsing() throws Exception {
        MainActivity activity = AppRun.startToIndex();
        Thread.sleep(6000);   // one within 5 whole seconds (wall clock) of the start handling is only staged
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("page", "tmcrss");
        intent.putExtra("start", AppRun.place("北京站", 3990246, 11642180));
        intent.putExtra("end", AppRun.place("天安门", 3990872, 11639750));
        AppRun.newIntent(activity, intent);
        AppRun.idle(1);

        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof RouteBrowsePage);
        RouteInfo2 route = NaviDataManager2.getInstance().getSelectedRoute();
        assertEquals("北京站", route.getStartPoi().getName());
        assertEquals("天安门", route.getEndPoi().getName());
        assertEquals(2187, route.getLength());
        // the title's mode word 驾车 reads light on the title's blue
        View title = activity.findViewById(R.id.id_route_brose_title);
        TextView mode = AppRun.findText(title, "驾车");
        Bitmap shot = Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888);
        title.draw(new Canvas(shot));
        float ground = Color.luminance(shot.getPixel(title.getWidth() * 3 / 8, title.getHeight() / 2));
        assertTrue(ground + " #" + Integer.toHexString(mode.getCurrentTextColor()), Color.luminance(mode.getCurrentTextColor()) - ground > 0.5f);
    }
}
