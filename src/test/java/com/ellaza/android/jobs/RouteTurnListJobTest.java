package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.view.slidingup.SlidingUpPanelLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 25: the turn list — route browsing lists the planned route's roads; a row opens its steps and a step opens
 * the segment browser on it. The route via 王府井 turns there, and the app names the via in the step's text. A turn of
 * the device brings the landscape layout's list with the roads (white text on a dark ground), and the portrait one
 * after the turn back, whose step rows read dark on their pale ground.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteTurnListJobTest {

    @Test
    public void routeRowOpensItsStepInTheSegmentBrowser() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.planRoute(activity, AppRun.place("天安门", 3990872, 11639750), AppRun.place("北京站", 3990246, 11642180),
                AppRun.place("王府井", 3991440, 11641040));
        // the device turns: the landscape layout's own list shows the roads, and turned back the portrait one does
        AppRun.turn(AppRun.controller, true);
        AppRun.frames(activity);
        RecyclerView land = activity.findViewById(R.id.id_route_detail);
        assertTrue(land.isShown() && land.getChildCount() > 0);
        // its rows' white text reads on their dark car-layout ground
        View row = land.getChildAt(0);
        Bitmap shot = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(shot));
        assertTrue(Color.luminance(shot.getPixel(row.getWidth() - 10, row.getHeight() / 2)) < 0.2f);
        AppRun.turn(AppRun.controller, false);
        // the user pulls the route panel up to its list
        ((SlidingUpPanelLayout) activity.findViewById(R.id.id_route_browse_bottom)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        AppRun.frames(activity);
        RecyclerView rows = activity.findViewById(R.id.id_route_detail);
        rows.getChildAt(0).performClick();   // 从 天安门 出发: its step opens under it
        AppRun.idle(1);
        // the step row's text reads dark on its pale portrait ground
        View step = rows.getChildAt(1);
        Bitmap stepShot = Bitmap.createBitmap(step.getWidth(), step.getHeight(), Bitmap.Config.ARGB_8888);
        step.draw(new Canvas(stepShot));
        float ground = Color.luminance(stepShot.getPixel(step.getWidth() - 10, step.getHeight() / 2));
        float darkest = ground;
        for (int x = step.getWidth() / 2; x < step.getWidth() - 10; x++) {
            for (int y = 0; y < step.getHeight(); y++) {
                darkest = Math.min(darkest, Color.luminance(stepShot.getPixel(x, y)));
            }
        }
        assertTrue(ground + " " + darkest, ground - darkest > 0.5f);
        rows.getChildAt(1).performClick();
        AppRun.idle();

        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof RouteSegmentBrowsePage);
        assertEquals("行驶1.3公里，在王府井右转",
                NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo().getRouteSteps().get(0).getDescription());
    }
}
