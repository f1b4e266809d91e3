package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.BottomGuideViewer;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 46: user centre "收藏" opens the favourites; its empty "家" row picks a place in the search centre:
 * "我的位置" is the GPS fix (not the map centre), and the home row is written there. Without region data the
 * reverse geocoder names no place, so the stored home keeps the app's name for an unnamed point (地图中心点).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteHomeJobTest {

	@Test
	public void homeRowSetsHomeFromMyPosition() throws Exception {
		MainActivity a = AppRun.startToIndex();
		AppRun.giveFix(a, 121.47370, 31.23040);
		android.graphics.Point fix = new android.graphics.Point();
		GISUtils.locationToPoint(LocationManager2.getInstance().getLocation(), fix);
		// the user has moved the map away from the position
		MapCenterManager.getInstance().setCenterPoint(new android.graphics.Point(11639750, 3990850));
		AppRun.click(a, R.id.tv_my);
		// the user centre's bottom bar: 违章, 收藏, 积分, 消息
		tapItem(a.findViewById(R.id.llyt_user_func), 1, 4);
		assertTrue(AppRun.current() instanceof FavoritePage);
		assertNull(FavoriteProviderUtil.queryOftenAddressByTrench(a, 1, true));

		ListView list = (ListView) a.findViewById(R.id.favorite_list);
		list.performItemClick(null, 0, 0); // row 0: 家, no address yet
		AppRun.idle(2);
		assertTrue(AppRun.current() instanceof SearchCenterPage);
		assertEquals(SpecifyPoiPurpose.HOME, ((SearchCenterPage) AppRun.current()).getPageData().getSpecifyPurpose());

		// the search centre's shortcut "我的位置" (its first item) returns the current place
		Object viewer = AppRun.current().getViewer();
		Field guide = viewer.getClass().getDeclaredField("bottomGuide");
		guide.setAccessible(true);
		((BottomGuideViewer) guide.get(viewer)).getItem(0).getCallback().onClick2();
		AppRun.idle(2);

		assertTrue(AppRun.current() instanceof FavoritePage);
		Poi home = FavoriteProviderUtil.queryOftenAddressByTrench(a, 1, true);
		assertNotNull(home);
		assertEquals(1, home.getOftenAddressTrench());
		assertEquals(fix, home.getPoint());
	}

	/** Taps item index of count items of a bottom bar, after one draw lays its items out. */
	static void tapItem(View bar, int index, int count) {
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		int x = bar.getWidth() * (2 * index + 1) / (2 * count);
		int y = bar.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idle();
	}
}
