package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MainMapView;
import com.ellaza.android.page.IndexPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: a long press on the map opens the bubble card for that point while its address is looked up (the engine stand-in answers none). */
@RunWith(RobolectricTestRunner.class)
public class MapLongPressBubbleJobTest {

    @Test
    public void longPressOpensBubbleCard() {
        MainActivity activity = AppRun.startToIndex();
        MainMapView map = find(activity.getWindow().getDecorView(), MainMapView.class, null);
        // What the map engine reports for a long press.
        map.onLongPressDown(new android.graphics.Point(160, 200));
        map.onLongPressUp(new android.graphics.Point(160, 200));
        AppRun.idle(2);
        assertTrue(AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing());
        // The engine stand-in's reverse geocoder finds no address, so the card names the place as the app does without one.
        View root = activity.getWindow().getDecorView();
        assertTrue(find(root, TextView.class, "地图中心点").isShown());
        assertTrue(find(root, TextView.class, "到这去").isShown());
        assertTrue(AppRun.current() instanceof IndexPage);
    }

    private static <T> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
