package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.search.SelectCityPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: choose a city, from the search title bar's city button. The local city list comes from
 * the engine's world data (stand-in: empty), so a typed name finds no city.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityJobTest {

	@Test
	public void cityButtonOpensCityListAndSearchFindsNoLocalCity() {
		MainActivity activity = AppRun.startToIndex();
		AppRun.click(activity, R.id.page_title);
		AppRun.idle(1);
		AppRun.click(activity, R.id.tv_city);
		AppRun.idle(1);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SelectCityPage);

		View content = AppRun.current().getViewer().getContentView();
		((EditText) content.findViewById(R.id.et_title_search)).setText("北京");
		AppRun.idle();
		ListView found = (ListView) content.findViewById(R.id.lv_find_city);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(0, found.getAdapter().getCount());
	}
}
