/*
 * Adds one Poi as a favourite through FavoriteProviderUtil with Robolectric's application context.
 * It then checks that the lookup matches on name and point together. The same name with a
 * longitude off by one, or another name at the same point, is not a favourite.
 */
package com.ellaza.android.query.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Poi's uniqueness condition, as the favourite lookup of the POI detail (job 19) uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PoiTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void favouriteIsFoundByNameAndPlaceOnly() {
		FavoriteProviderUtil.addFavorite(context, poi("天安门", 11639750, 3990850));

		assertTrue(FavoriteProviderUtil.isFavorite(context, poi("天安门", 11639750, 3990850)));
		assertFalse(FavoriteProviderUtil.isFavorite(context, poi("天安门", 11639751, 3990850)));
		assertFalse(FavoriteProviderUtil.isFavorite(context, poi("故宫", 11639750, 3990850)));
	}

	/**
	 * Sets only name and point, so the three lookups differ in nothing but those fields.
	 */
	private static Poi poi(String name, int lon, int lat) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setPoint(new Point(lon, lat));
		return poi;
	}
}
