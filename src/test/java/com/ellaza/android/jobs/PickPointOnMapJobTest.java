package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.search.MenuMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 21: pick a point on the map. The search centre is opened to pick the end point, as the route
 * editor opens it; its third shortcut ("地图选点") opens the map pick page for that purpose. A drag that
 * brings 北京站 under the centre names it on the page's card.
 */
@RunWith(RobolectricTestRunner.class)
public class PickPointOnMapJobTest {

	@Test
	public void mapShortcutOpensPickPageAndADragNamesTheNewPoint() throws InterruptedException {
		MainActivity activity = AppRun.startToIndex();
		AppRun.giveFix(activity, 116.39712, 39.89655);
		SearchCenterPage search = new SearchCenterPage();
		search.getPageData().setNeedReturn(true);
		search.getPageData().setSpecifyPurpose(SpecifyPoiPurpose.TERMINAL);
		search.getPageData().setMenuMode(MenuMode.RETURN);
		PageManager.goForResult(search, 2);
		AppRun.idle(1);

		// the shortcuts are drawn: draw once for their areas, then tap the third of three
		View shortcuts = activity.findViewById(R.id.view_select_poi);
		shortcuts.draw(new Canvas(Bitmap.createBitmap(shortcuts.getWidth(), shortcuts.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = shortcuts.getWidth() * 5 / 6f;
		float y = shortcuts.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		shortcuts.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shortcuts.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idle(1);

		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof MapLocationPage);
		assertEquals(SpecifyPoiPurpose.TERMINAL, ((MapLocationPage) AppRun.current()).getPageData().getSpecifyPurpose());

		// the finger takes 北京站 from where the map shows it to the centre
		AppRun.dragToCentre(activity, new Point(11642718, 3990310));
		PoiSummaryViewer card = ReflectionHelpers.getField(AppRun.current().getViewer(), "summaryViewer");
		AppRun.waitFor(() -> "北京站".equals(card.getTitle()));
		assertEquals("北京站", card.getTitle());
	}
}
