package com.ellaza.android.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.prefs.LayerPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the map-style icon on the index page opens the layers panel; switching the heat map on there is kept in LayerPrefs. */
@RunWith(RobolectricTestRunner.class)
public class MapLayersJobTest {

    @Test
    public void styleIconOpensLayersPanelAndHeatMapSwitchIsKept() {
        MainActivity activity = AppRun.startToIndex();
        AppRun.click(activity, R.id.id_map_icon_toolkit);
        AppRun.idle(1);
        View heatMap = activity.findViewById(R.id.tools_heat_map);
        assertTrue(heatMap != null && heatMap.isShown());
        assertTrue(activity.findViewById(R.id.tools_roadming_map_style).isShown());

        assertFalse(LayerPrefs.isHeatMapShown());
        // The switch is drawn at the item's right edge; the user presses it there.
        heatMap.draw(new Canvas(Bitmap.createBitmap(heatMap.getWidth(), heatMap.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = heatMap.getWidth() - heatMap.getResources().getDimension(R.dimen.simple_switch_margin_right)
                - heatMap.getResources().getDrawable(R.drawable.item_switch_select).getIntrinsicWidth() / 2f;
        heatMap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, heatMap.getHeight() / 2f, 0));
        AppRun.idle();
        assertTrue(LayerPrefs.isHeatMapShown());
    }
}
