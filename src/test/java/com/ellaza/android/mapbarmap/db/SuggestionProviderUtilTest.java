/*
 * Checks search history in SuggestionProviderUtil. A keyword searched again replaces its earlier
 * row and moves to the front carrying the newer city, and a stored place keeps its point when read
 * back through SEARCH_FLAG.
 */
package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Point;
import com.ellaza.android.query.bean.Poi;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search history (job 16) through the suggestion provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SuggestionProviderUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void keywordSearchedAgainMovesToTheTopOnce() throws InterruptedException {
		// Trace: 银行 in one city, then 加油站, then 银行 in another city, with 5 ms between them for
		// distinct times. Two rows result, 银行 first with the later city.
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, "银行", SuggestionProviderConfigs.SEARCH_FLAG, "北京市");
		Thread.sleep(5);
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, "加油站", SuggestionProviderConfigs.SEARCH_FLAG, "北京市");
		Thread.sleep(5);
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, "银行", SuggestionProviderConfigs.SEARCH_FLAG, "天津市");

		List<Poi> history = SuggestionProviderUtil.getAllKeywordsWithoutDelete(context, SuggestionProviderConfigs.SEARCH_FLAG, true);

		assertEquals(2, history.size());
		assertEquals("银行", history.get(0).getName());
		assertEquals("天津市", history.get(0).getCity());
		assertEquals("加油站", history.get(1).getName());
	}

	@Test
	public void placeInHistoryKeepsItsPosition() {
		Poi poi = new Poi();
		poi.setName("天安门");
		poi.setCity("北京市");
		poi.setPoint(new Point(11639750, 3990850));
		// This overload stores the Poi itself, and it is read back under SEARCH_FLAG.
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi);

		Poi read = SuggestionProviderUtil.getAllKeywordsWithoutDelete(context, SuggestionProviderConfigs.SEARCH_FLAG, true).get(0);

		assertEquals("天安门", read.getName());
		// The integer point comes back equal to the one stored.
		assertEquals(new Point(11639750, 3990850), read.getPoint());
	}
}
