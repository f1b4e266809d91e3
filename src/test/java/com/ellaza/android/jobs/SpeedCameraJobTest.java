package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.electron.ElectronEyeListPage;
import com.ellaza.android.viewer.component.LinearDrawableContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 34: the layers panel's "electronic eye" item opens the speed-camera centre, which offers the camera-data download; its list icon opens "my cameras", empty. */
@RunWith(RobolectricTestRunner.class)
public class SpeedCameraJobTest {

    @Test
    public void layersPanelOpensSpeedCameraCentreAndList() {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.id_map_icon_toolkit);
        tapMenuItem(a.findViewById(R.id.tools_bottom_menu), 0);
        assertTrue(AppRun.current() instanceof ElectronEyeCenterPage);

        // no camera data in the stand-in: the centre offers the download
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("下载电子眼数据后可离线使用", ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString());
        dialog.findViewById(R.id.dialog_btn1).performClick();
        AppRun.idle();

        AppRun.click(a, R.id.id_map_icon_electron_ele_list);
        assertTrue(AppRun.current() instanceof ElectronEyeListPage);
        // no user cameras yet: the list shows its empty view with "add"
        ListView list = (ListView) AppRun.current().getViewer().getContentView().findViewById(R.id.electron_list);
        assertEquals(0, list.getCount());
        assertTrue(list.getEmptyView().findViewById(R.id.electron_list_empty_add).isShown());
    }

    /** Taps item i of the panel's bottom menu, whose items are drawn rectangles of its background. */
    static void tapMenuItem(View menu, int i) {
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect item = ((LinearDrawableContainer) menu.getBackground()).getItemRects().get(i);
        long t = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, item.centerX(), item.centerY(), 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, item.centerX(), item.centerY(), 0));
        AppRun.idle();
    }
}
