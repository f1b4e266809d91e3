/*
 * Checks that the silent-download switch in the user settings is stored. The test opens settings
 * from the user centre's 设置 text, records AppSettings.isSlSwitch, taps the switch and expects the
 * pref flipped. It then leaves, reopens the page and expects the new viewer's checked field to
 * match. Helpers reach private fields by reflection: item fetches the current viewer's
 * silentDownload item, checked reads its checked flag, and tapSwitch presses at the centre of the
 * item's switchRect.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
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
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 49: the user centre's title "设置" opens the settings; tapping the silent-download switch
 * writes its pref, and the settings page opened again shows the stored state.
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

		tapSwitch(a, R.id.v_user_main_silent_download);
		assertEquals(!before, AppSettings.isSlSwitch());

		PageManager.back();
		AppRun.idle();
		AppRun.findText(a.getWindow().getDecorView(), "设置").performClick();
		AppRun.idle();
		// The field is read from the page opened again, so it shows the item was set from the
		// stored pref and not left over from the earlier tap.
		assertEquals(!before, checked(item(a)));
	}

	private static SimpleItemViewer item(MainActivity a) throws Exception {
		// getDeclaredField sees only fields declared on the viewer's own class, not inherited
		// ones.
		Field f = AppRun.current().getViewer().getClass().getDeclaredField("silentDownload");
		f.setAccessible(true);
		return (SimpleItemViewer) f.get(AppRun.current().getViewer());
	}

	private static boolean checked(SimpleItemViewer item) throws Exception {
		Field f = SimpleItemViewer.class.getDeclaredField("checked");
		f.setAccessible(true);
		return f.getBoolean(item);
	}

	/** Draws the item (which places its switch) and presses on the switch. */
	private static void tapSwitch(MainActivity a, int id) throws Exception {
		AppRun.idle(1);
		View v = a.findViewById(id);
		// The draw comes first because it places the switch and fills switchRect, and the press
		// coordinates are taken from that rect.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		Field f = SimpleItemViewer.class.getDeclaredField("switchRect");
		f.setAccessible(true);
		Rect r = (Rect) f.get(item(a));
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point make a tap that goes through the item's
		// own touch handling, where a performClick on the whole view would not aim at the switch.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		AppRun.idle();
	}

}
