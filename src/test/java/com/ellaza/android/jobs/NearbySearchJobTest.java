package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.SearchResultViewer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 18: nearby search from the index page's "around" button after a GPS fix in 北京: the page takes the
 * city of the map centre, and its 加油站 item lists the filling stations around it, nearest first.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbySearchJobTest {

	@Test
	public void categoryListsPlacesByDistance() throws Exception {
		MainActivity activity = AppRun.startToIndex();
		AppRun.giveFix(activity, 116.40374, 39.90990);
		AppRun.click(activity, R.id.tv_around);
		AppRun.idle(1);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchNearbyPage);

		// 加油站 is the first item of the grid's second row (five to a row); the grid's items are drawn.
		View grid = activity.findViewById(R.id.view_nearby_grad);
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = grid.getWidth() / 10f, y = grid.getHeight() * 3 / 4f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.awaitPage(SearchResultPage.class);

		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchResultPage);
		List<Poi> pois = ReflectionHelpers.getField((SearchResultViewer) AppRun.current().getViewer(), "pois");
		assertEquals(3, pois.size());
		for (int i = 1; i < pois.size(); i++) {
			assertTrue(pois.get(i).getName(), Integer.parseInt(pois.get(i - 1).getDistance()) <= Integer.parseInt(pois.get(i).getDistance()));
		}
	}
}
