package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.electron.ElectronEyeListPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.prefs.ElectronicEyePrefs;
import com.ellaza.android.viewer.component.LinearDrawableContainer;
import com.ellaza.navi.CameraSystem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 34: the layers panel's "electronic eye" item opens the speed-camera centre, which offers the camera-data
 * download; once it is installed (offline data store), "my cameras" adds two cameras at the map centre in 北京,
 * one left unnamed (the app names it), and lists both; a row's look button opens the camera's page, whose edit
 * renames it and whose delete removes it from the list. On the cruise, the settings' broadcast switch turns the
 * broadcast off, a drag on the landscape map leaves its tracking (设置 and 继续 show beside and in the left panel),
 * and 继续 returns to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedCameraJobTest {

    @Test
    public void cameraDataInstalledThenUserCamerasAddedListedEditedAndDeleted() {
        MainActivity a = AppRun.startToIndex();
        AppRun.giveFix(a, 116.40374, 39.90990);
        AppRun.click(a, R.id.id_map_icon_toolkit);
        tapMenuItem(a.findViewById(R.id.tools_bottom_menu), 0);
        assertTrue(AppRun.current() instanceof ElectronEyeCenterPage);

        // no camera data yet: the centre offers the download, which opens the offline data store
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("下载电子眼数据后可离线使用", ((TextView) offer.findViewById(R.id.dialog_message_text)).getText().toString());
        offer.findViewById(R.id.dialog_btn2).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof DataStorePage);
        OfflineDataJobTest.download(a, "全国电子眼");
        PageManager.back();
        AppRun.idle();

        // The cruise's portrait exit and setting keys lie in the window with a size; a tap on 设置 opens the settings
        assertInWindow(a, a.findViewById(R.id.rl_electron_left_exit));
        tapInWindow(a, a.findViewById(R.id.rl_electron_right_setting));
        assertTrue(a.findViewById(R.id.electron_limit_speed).isShown());
        // the settings' rows have their room: the broadcast row lies in the window, and a tap on its switch turns it off
        View play = a.findViewById(R.id.electron_play);
        assertInWindow(a, play);
        int[] at = new int[2];
        play.getLocationInWindow(at);
        AppRun.tap(a.getWindow().getDecorView(), at[0] + play.getWidth() - 20, at[1] + play.getHeight() / 2f);
        assertFalse(ElectronicEyePrefs.electronRoadPlay.get());
        backKey(a);   // closes the settings
        // in landscape the left panel leaves the map, and the keys placed right of it (the compass), in the window
        AppRun.turn(AppRun.controller, true);
        assertInWindow(a, a.findViewById(R.id.id_map_icon_compass));
        // a drag on the map leaves the tracking: the setting key shows beside the panel and opens the settings
        dragInWindow(a, 350, 160, -50, -40);
        tapInWindow(a, a.findViewById(R.id.id_map_icon_navigate_setting));
        assertTrue(a.findViewById(R.id.electron_limit_speed).isShown());
        backKey(a);   // closes the settings
        tapInWindow(a, a.findViewById(R.id.electron_middle_text));   // 继续: tracking again, 设置 and 继续 hide
        assertFalse(a.findViewById(R.id.id_map_icon_navigate_setting).isShown());
        AppRun.turn(AppRun.controller, false);

        AppRun.click(a, R.id.id_map_icon_electron_ele_list);
        assertTrue(AppRun.current() instanceof ElectronEyeListPage);
        for (String name : new String[] {"", "东单路口"}) {
            AppRun.findText(a.getWindow().getDecorView(), "添加").performClick();
            AppRun.idle(1);
            assertTrue(AppRun.current() instanceof ElectronEyeAddPage);
            AppRun.click(a, R.id.lin_electron_al_bottom);
            ((EditText) a.findViewById(R.id.electron_edit)).setText(name);
            AppRun.click(a, R.id.tv_confirm_pop);
            Dialog added = ShadowDialog.getLatestDialog();
            assertEquals("电子眼添加成功", ((TextView) added.findViewById(R.id.dialog_message_text)).getText().toString());
            added.dismiss();
            PageManager.back();
            AppRun.idle(1);
        }

        assertTrue(AppRun.current() instanceof ElectronEyeListPage);
        ListView list = (ListView) AppRun.current().getViewer().getContentView().findViewById(R.id.electron_list);
        assertEquals(2, list.getCount());
        assertEquals("自定义电子眼", CameraSystem.getUserCamera(0).name);
        assertEquals("东单路口", CameraSystem.getUserCamera(1).name);

        // the second row's buttons, under its name: 编辑 | 电子眼 (look)
        AppRun.frames(a);
        View buttons = list.getChildAt(1).findViewById(R.id.electron_list_item_bottom);
        AppRun.tap(buttons, buttons.getWidth() * 3 / 4f, buttons.getHeight() / 2f);
        assertTrue(AppRun.current() instanceof ElectronEyeLookPage);
        assertEquals("东单路口", ((TextView) a.findViewById(R.id.tv_poi_title)).getText().toString());
        View look = a.findViewById(R.id.electron_look_bottom);
        AppRun.tap(look, look.getWidth() / 4f, look.getHeight() / 2f);   // 编辑
        ((EditText) a.findViewById(R.id.electron_edit)).setText("东单路口北");
        AppRun.click(a, R.id.tv_confirm_pop);
        assertEquals("东单路口北", ((TextView) a.findViewById(R.id.tv_poi_title)).getText().toString());
        AppRun.tap(look, look.getWidth() * 3 / 4f, look.getHeight() / 2f);   // 删除
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof ElectronEyeListPage);
        assertEquals(1, ElectronEyeController.InstanceHolder.INSTANCE.getUserCameraCount());

        // the cruise's exit key goes back to the index
        PageManager.back();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof ElectronEyeCenterPage);
        tapInWindow(a, a.findViewById(R.id.rl_electron_left_exit));
        assertTrue(AppRun.current() instanceof IndexPage);
    }

    /** The view is shown with a size, wholly inside the window. */
    private static void assertInWindow(MainActivity a, View view) {
        AppRun.frames(a);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = a.getWindow().getDecorView();
        String where = at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
        assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
    }

    /** A finger's tap on the window at the centre of the view (shown inside it). */
    private static void tapInWindow(MainActivity a, View view) {
        assertInWindow(a, view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        AppRun.tap(a.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** The back key, as the device sends it. */
    private static void backKey(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle();
    }

    /** A finger's drag on the window from x, y by dx, dy. */
    private static void dragInWindow(MainActivity a, float x, float y, float dx, float dy) {
        View root = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppRun.idle();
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
