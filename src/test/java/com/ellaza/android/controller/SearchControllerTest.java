package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.Suggest;
import com.quatevik.nglp.api.common.config.ApiSession;
import com.quatevik.nglp.api.common.net.HttpClient2;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.net.config.RequestConfig;
import com.quatevik.nglp.api.common.net.interceptor.Interceptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of keyword search (jobs 16, 17): district results on the map, suggestion filtering. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchControllerTest {

	@Test
	public void districtBecomesPoiWithCentreAndBorder() {
		DistrictSwapResult district = new DistrictSwapResult();
		district.setName("东城区");
		district.setCenterPoint("116.41600,39.92800");
		district.setBorder("116.38,39.87;116.45,39.87;116.45,39.97");

		Poi poi = SearchController.convertDistrictToPoi(district);

		assertEquals("东城区", poi.getName());
		assertEquals(new Point(11641600, 3992800), poi.getPoint());
		assertEquals(1, poi.getBorders().size());
		Point[] border = poi.getBorders().get(0);
		assertEquals(3, border.length);
		assertEquals(new Point(11645000, 3997000), border[2]);
	}

	@Test
	public void hintsDropBlankNamesAndTheTypedKeywordButKeepAPlaceOfThatName() {
		List<Suggest> hints = new ArrayList<Suggest>();
		hints.add(suggest(" ", null));
		hints.add(suggest("加油站", null));
		hints.add(suggest("加油站", "116.39750,39.90850"));
		hints.add(suggest("加油站附近", null));

		SearchController.SingletonHolder.instance.filterHints(Pattern.compile("\\S.*"), "加油站", hints);

		assertEquals(2, hints.size());
		assertEquals("116.39750,39.90850", hints.get(0).getLocation());
		assertEquals("加油站附近", hints.get(1).getName());
	}

	/** The suggestion request for a typed keyword sends that keyword, beside its city, and no sort point without a location. */
	@Test
	public void suggestionRequestSendsTheKeyword() throws InterruptedException {
		final Map<String, String> sent = new HashMap<String, String>();
		final CountDownLatch built = new CountDownLatch(1);
		ApiSession.getPlatform(); // ApiSession adds its interceptor when loaded; one added later is asked first
		HttpClient2.addInterceptor(new Interceptor() {
			@Override
			public RequestConfig intercept(RequestBuilder request) {
				sent.putAll(request.getHeaders());
				built.countDown();
				return null;
			}
		});
		SearchInfoBean bean = new SearchInfoBean();
		bean.setKeyWords("加油站");
		bean.setCity("北京市");

		SearchController.SingletonHolder.instance.querySearchInfo(bean, null);

		assertTrue(built.await(10, TimeUnit.SECONDS));
		assertEquals("北京市", sent.get("city"));
		assertEquals("加油站", sent.get("kw"));
		assertFalse(sent.containsKey("lonlat"));
	}

	/** The service's sort and filter tags, as read for a search's results, can be carried in a Bundle. */
	@Test
	public void filterTagsOfTheServiceGoIntoABundle() throws JSONException {
		List<SortOrFilter> filters = SortOrFilter.TO_BEAN.SEARCH.listOf(new JSONArray(
				"[{\"nm\":\"排序\",\"pnm\":\"sort\",\"content\":[[{\"nm\":\"距离\",\"value\":\"distance\",\"isdef\":1},"
						+ "{\"nm\":\"商圈\",\"categories\":[{\"nm\":\"王府井\"}]}]]}]"));
		Bundle bundle = new Bundle();
		bundle.putSerializable("filter", filters.get(0));

		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(bundle);
		parcel.setDataPosition(0);
		SortOrFilter filter = (SortOrFilter) parcel.readBundle(SortOrFilter.class.getClassLoader()).getSerializable("filter");
		parcel.recycle();

		assertEquals("distance", filter.getOptions().get(0).getValue());
		assertEquals("王府井", filter.getOptions().get(1).getCategories().get(0).getDisplayName());
		assertTrue(filter.isComplexList());
	}

	private static Suggest suggest(String name, String location) {
		Suggest suggest = new Suggest();
		suggest.setName(name);
		suggest.setLocation(location);
		return suggest;
	}
}
