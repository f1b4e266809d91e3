/*
 * Exercises FavoriteProviderUtil through the favourites provider under Robolectric. The tests
 * cover adding the same favourite twice, deleting one by uniqueness and category, recording
 * history past HISTORY_LIMIT, and setting then erasing the home slot. setUp hands the application
 * context to GlobalUtil before each test. poi builds a place with a name, a city and an integer
 * point, and OftenAddressSetterTest reuses it.
 */
package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Favourites, home/company slots and history (job 46) in the favourites provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FavoriteProviderUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		GlobalUtil.setContext(context);
	}

	@Test
	public void sameFavouriteTwiceIsOneRowNamedAfterThePlace() {
		// The first add returns 0 and an identical second add returns 1, yet only one row is left,
		// as the next lines check.
		assertEquals(0, FavoriteProviderUtil.addFavorite(context, poi("天安门", 11639750, 3990850)));
		assertEquals(1, FavoriteProviderUtil.addFavorite(context, poi("天安门", 11639750, 3990850)));
		// Favourites are read back under OVERLAY_HOME, so that is the category addFavorite stores
		// them in.
		Vector<Poi> saved = FavoriteProviderUtil.queryDatasByCategory(context, FavoriteProviderUtil.OVERLAY_HOME);
		assertEquals(1, saved.size());
		// With no custom name set, the saved row's custom name is the place name.
		assertEquals("天安门", saved.get(0).getCustomName());
	}

	@Test
	public void deletedFavouriteIsGoneAndOthersStay() {
		FavoriteProviderUtil.addFavorite(context, poi("天安门", 11639750, 3990850));
		FavoriteProviderUtil.addFavorite(context, poi("北京站", 11642180, 3990246));
		// The deleted place is matched by value; a fresh Poi with the same name, city and point
		// finds the row.
		FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poi("天安门", 11639750, 3990850), FavoriteProviderUtil.OVERLAY_HOME);
		assertFalse(FavoriteProviderUtil.isFavorite(context, poi("天安门", 11639750, 3990850)));
		assertTrue(FavoriteProviderUtil.isFavorite(context, poi("北京站", 11642180, 3990246)));
	}

	@Test
	public void historyIsNewestFirstAndKeepsTheLimit() throws InterruptedException {
		// The loop runs HISTORY_LIMIT + 1 times, for i from 0 to the limit, and the 2 ms pause
		// gives each record a later clock time. Trace with a limit of N: places 0..N go in, N of
		// them are kept newest first from N down to 1, and place 0 is dropped.
		for (int i = 0; i <= FavoriteProviderUtil.HISTORY_LIMIT; i++) {
			FavoriteProviderUtil.recordHistory(context, poi("地点" + i, 11600000 + i * 100, 3990000));
			Thread.sleep(2);
		}
		Vector<Poi> history = FavoriteProviderUtil.queryDatasByCategory(context, FavoriteProviderUtil.OVERLAY_HISTORY);
		assertEquals(FavoriteProviderUtil.HISTORY_LIMIT, history.size());
		assertEquals("地点" + FavoriteProviderUtil.HISTORY_LIMIT, history.get(0).getName());
		assertEquals("地点1", history.get(FavoriteProviderUtil.HISTORY_LIMIT - 1).getName()); // the oldest went
	}

	@Test
	public void homeSlotIsSetThenErasedButKept() {
		FavoriteProviderUtil.initOftenAddresses(context);
		// Slot 1 is set and 0 is returned on success.
		assertEquals(0, FavoriteProviderUtil.setupOftenAddress(context, poi("家园小区", 11630000, 3995000), 1));
		Poi home = FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, true);
		assertEquals("家园小区", home.getName());
		// The place keeps its own name while the row's custom name stays the slot's name.
		assertEquals("家", home.getCustomName()); // the slot keeps its name

		assertEquals(0, FavoriteProviderUtil.erasureOftenAddress(context, 1, home));
		// After erasing, the query with true returns null, but with false it still returns the
		// slot row marked unavailable. initOftenAddresses leaves five slots in the false listing.
		assertNull(FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, true));
		assertFalse(FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, false).isAvailable());
		assertEquals(5, FavoriteProviderUtil.queryOfenAddresses(context, false).size());
	}

	static Poi poi(String name, int lon, int lat) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setCity("北京市");
		// Point x is longitude and y latitude as integers scaled by 100000, the same form
		// GISUtils.castToInt produces.
		poi.setPoint(new Point(lon, lat));
		return poi;
	}
}
