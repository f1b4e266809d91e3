package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.widget.ListView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.query.bean.Poi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17: a result on the map. Online search has no answer here, so the POI comes from the search
 * history (written as an earlier search writes it); its row opens the map page with its bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsJobTest {

	@Test
	public void historyPoiOpensOnTheMapWithItsBubble() {
		MainActivity activity = AppRun.startToIndex();
		Poi poi = new Poi();
		poi.setName("天安门");
		poi.setCity("北京市");
		poi.setPoint(new Point(11639750, 3990850));
		SuggestionProviderUtil.insertOrUpdateSuggestion(activity, poi);

		AppRun.click(activity, R.id.page_title);
		AppRun.idle(1);
		ListView history = (ListView) activity.findViewById(R.id.v_search_history);
		history.performItemClick(null, 0, 0);
		AppRun.idle(1);

		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof MapSuggestPoiPage);
		assertEquals("天安门", AnnotationPanelController.InstanceHolder.INSTANCE.getPoiInfo().getName());
		assertTrue(activity.findViewById(R.id.lay_bubble_title_expand).isShown());
	}
}
