package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 49: the user centre's title "设置" opens the settings; tapping the silent-download switch
 * writes its pref, and the settings page opened again shows the stored state; the map's OBD switch
 * likewise shows and writes the choice the map reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	@Test
	public void silentDownloadSwitchWritesPrefAndIsReadBack() throws Exception {
		MainActivity a = AppRun.startToIndex();
		AppRun.click(a, R.id.tv_my);
		AppRun.findText(a.getWindow().getDecorView(), "设置").performClick();
		AppRun.idle();
		assertTrue(AppRun.current() instanceof UserSettingPage);
		boolean before = AppSettings.isSlSwitch();
		assertTrue(checked(item(a, "mapShowObd")));

		tapSwitch(a, R.id.v_user_main_silent_download, "silentDownload");
		assertEquals(!before, AppSettings.isSlSwitch());
		tapSwitch(a, R.id.v_user_set_map_show_obd, "mapShowObd");
		assertFalse(InitPreferenceUtil.readSharedBoolean(a, "showOBDTwoKey", true));

		PageManager.back();
		AppRun.idle();
		AppRun.findText(a.getWindow().getDecorView(), "设置").performClick();
		AppRun.idle();
		assertEquals(!before, checked(item(a, "silentDownload")));
		assertFalse(checked(item(a, "mapShowObd")));
	}

	private static SimpleItemViewer item(MainActivity a, String name) throws Exception {
		Field f = AppRun.current().getViewer().getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (SimpleItemViewer) f.get(AppRun.current().getViewer());
	}

	private static boolean checked(SimpleItemViewer item) throws Exception {
		Field f = SimpleItemViewer.class.getDeclaredField("checked");
		f.setAccessible(true);
		return f.getBoolean(item);
	}

	/** Draws the item (which places its switch) and presses on the switch. */
	private static void tapSwitch(MainActivity a, int id, String name) throws Exception {
		AppRun.idle(1);
		View v = a.findViewById(id);
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		Field f = SimpleItemViewer.class.getDeclaredField("switchRect");
		f.setAccessible(true);
		Rect r = (Rect) f.get(item(a, name));
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		AppRun.idle();
	}

}
