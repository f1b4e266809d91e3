package com.ellaza.android.query.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.PoiItemBorder;
import com.ellaza.mapdal.PoiItemRoadLine;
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

	/** A place taken from a map item keeps its road line and border when a Bundle carries it, as to a page. */
	@Test
	public void mapPlaceKeepsItsRoadAndBorderInABundle() {
		PoiItem item = new PoiItem();
		item.name = "长安街";
		item.position = new Point(11639750, 3990850);
		item.entryPoint = new Point(11639750, 3990850);
		item.poiItemRoadLines = new PoiItemRoadLine[] {new PoiItemRoadLine()};
		item.poiItemRoadLines[0].points = new Point[] {new Point(11639000, 3990800), new Point(11640500, 3990900)};
		item.poiItemBorders = new PoiItemBorder[] {new PoiItemBorder()};
		item.poiItemBorders[0].borderPoints = new Point[] {new Point(11639000, 3990700), new Point(11640500, 3990700),
				new Point(11640500, 3991000)};
		Bundle bundle = new Bundle();
		bundle.putSerializable("poi", new Poi(item));

		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(bundle);
		parcel.setDataPosition(0);
		Poi poi = (Poi) parcel.readBundle(Poi.class.getClassLoader()).getSerializable("poi");
		parcel.recycle();

		assertEquals("长安街", poi.getName());
		assertEquals(new Point(11640500, 3990900), poi.getRoads().get(0)[1]);
		assertEquals(3, poi.getBorders().get(0).length);
		assertEquals(new Point(11640500, 3991000), poi.getBorders().get(0)[2]);
	}

	private static Poi poi(String name, int lon, int lat) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setPoint(new Point(lon, lat));
		return poi;
	}
}
