/*
 * Drives the search centre's city choice in one test: after a fix in 北京 the title bar's city
 * button reads 北京, and tapping it opens the city picker. Typing 上海 fills the match list, and
 * choosing its first row returns to the search centre with 上海 on the button. A 加油站 search is then
 * checked against a place in 上海. The cityButton helper looks the button up again in whichever page
 * is current, so each read follows the page shown at that moment rather than a view held from an
 * earlier page.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.PoiCity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: choose a city, from the search title bar's city button (北京 after a GPS fix there): typing 上海
 * lists it, choosing it puts 上海 on the button, and a search then finds places in 上海.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityJobTest {

	@Test
	public void chosenCityIsWhereTheSearchLooks() throws Exception {
		MainActivity activity = AppRun.startToIndex();
		// Longitude comes first, then latitude, in degrees; the 北京 expected on the button just
		// below depends on this fix.
		AppRun.giveFix(activity, 116.40374, 39.90990);
		AppRun.click(activity, R.id.page_title);
		assertEquals("北京", cityButton().getText().toString());
		cityButton().performClick();
		AppRun.idle();
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SelectCityPage);

		View content = AppRun.current().getViewer().getContentView();
		((EditText) content.findViewById(R.id.et_title_search)).setText("上海");
		AppRun.idle();
		ListView found = (ListView) content.findViewById(R.id.lv_find_city);
		assertEquals(View.VISIBLE, found.getVisibility());
		// The first match is the city bean whose name carries the 市 suffix, while the button shows
		// the name without it.
		assertEquals("上海市", ((PoiCity) found.getAdapter().getItem(0)).getName());
		// getView with a null convert view builds a real row, so the list's item listener receives
		// an actual view for position 0.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		AppRun.idle(1);
		assertTrue(AppRun.current() instanceof SearchCenterPage);
		assertEquals("上海", cityButton().getText().toString());

		EditText edit = (EditText) AppRun.current().getViewer().getContentView().findViewById(R.id.et_title_search);
		edit.setText("加油站");
		AppRun.idle(1);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.awaitPage(SearchResultPage.class);
		// The expected first result lies in 上海 rather than near the 北京 fix, which shows the search
		// now looks in the chosen city.
		assertEquals("中国石化加油站(延安东路站)", SearchPoiController.getInstance().getCurrentPoi().getName());
	}

	private static TextView cityButton() {
		return (TextView) AppRun.current().getViewer().getContentView().findViewById(R.id.tv_city);
	}
}
