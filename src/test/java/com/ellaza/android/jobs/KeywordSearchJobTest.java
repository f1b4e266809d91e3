package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 16: keyword search from the index page's search box; the submitted keyword goes into the
 * search history (the online request then fails, the offline fallback waits on the engine stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchJobTest {

	@Test
	public void searchBoxSearchesAndRecordsHistory() {
		MainActivity activity = AppRun.startToIndex();
		AppRun.click(activity, R.id.page_title);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchCenterPage);

		EditText edit = (EditText) AppRun.current().getViewer().getContentView().findViewById(R.id.et_title_search);
		edit.setText("加油站");
		AppRun.idle(1);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idle(1);

		List<Poi> history = SuggestionProviderUtil.getAllKeywordsWithoutDelete(activity, 5, true);
		assertEquals("加油站", history.get(0).getName());
		assertTrue(AppRun.current() instanceof SearchCenterPage);
	}
}
