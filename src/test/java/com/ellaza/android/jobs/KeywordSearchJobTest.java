package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 16: keyword search from the index page's search box, after a GPS fix in 北京. The online request fails,
 * so the app falls back to the offline engine: 加油站 lists the city's filling stations, nearest first, and goes
 * into the search history; a word that matches nothing shows the result page's no-result view. The search page then
 * shows both words as history rows, and a row searches its word again; in landscape the rows' white titles read on
 * their dark ground.
 */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchJobTest {

	@Test
	public void searchBoxListsMatchesOrShowsNoResult() throws Exception {
		MainActivity activity = AppRun.startToIndex();
		AppRun.giveFix(activity, 116.40374, 39.90990);
		AppRun.click(activity, R.id.page_title);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchCenterPage);

		search("加油站");
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchResultPage);
		assertEquals("中国石化加油站(建国门站)", SearchPoiController.getInstance().getCurrentPoi().getName());
		List<Poi> history = SuggestionProviderUtil.getAllKeywordsWithoutDelete(activity, 5, true);
		assertEquals("加油站", history.get(0).getName());

		PageManager.back();
		AppRun.idle();
		search("没有这个地方");
		assertTrue(AppRun.current() instanceof SearchResultPage);
		assertEquals(View.VISIBLE, AppRun.current().getViewer().getContentView().findViewById(R.id.none_view).getVisibility());

		// Back on the search page both words are history rows the list has room to show; a tap on 加油站 searches it again.
		PageManager.back();
		ListView rows = (ListView) AppRun.current().getViewer().getContentView().findViewById(R.id.v_search_history);
		assertTrue("history list " + rows.getHeight() + " px", AppRun.await(() -> rows.getChildCount() > 1 && rows.getChildAt(1).getBottom() <= rows.getHeight()));
		AppRun.frames(activity);
		View row = rows.getChildAt(1);
		AppRun.tap(rows, rows.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		assertTrue(String.valueOf(AppRun.current()), AppRun.awaitPage(SearchResultPage.class) instanceof SearchResultPage);
		assertEquals("中国石化加油站(建国门站)", SearchPoiController.getInstance().getCurrentPoi().getName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void landscapeHistoryRowsReadWhiteOnTheirGround() throws Exception {
		MainActivity activity = AppRun.startToIndex();
		AppRun.giveFix(activity, 116.40374, 39.90990);
		AppRun.turn(AppRun.controller, true);
		AppRun.click(activity, R.id.page_title);
		search("银行");
		PageManager.back();
		AppRun.idle();
		search("酒店");
		PageManager.back();

		// The landscape rows draw their titles white: the ground under them is dark, and a pressed row another dark colour.
		ListView rows = (ListView) AppRun.current().getViewer().getContentView().findViewById(R.id.v_search_history);
		assertTrue("history list " + rows.getHeight() + " px", AppRun.await(() -> rows.getChildCount() > 1));
		AppRun.frames(activity);
		View row = rows.getChildAt(0);
		int ground = readableGround(row);
		row.setPressed(true);
		assertNotEquals(Integer.toHexString(ground), ground, readableGround(row));
	}

	/** The row as drawn: its ground (left edge, mid height), after checking its title (the brightest ink) is far lighter. */
	private static int readableGround(View row) {
		Bitmap shot = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(shot));
		int ground = shot.getPixel(3, row.getHeight() / 2);
		float title = 0;
		for (int y = 0; y < row.getHeight(); y++) {
			for (int x = 0; x < row.getWidth() / 2; x++) {
				title = Math.max(title, Color.luminance(shot.getPixel(x, y)));
			}
		}
		assertTrue(title + " on #" + Integer.toHexString(ground), title - Color.luminance(ground) > 0.5f);
		return ground;
	}

	private static void search(String word) throws Exception {
		EditText edit = (EditText) AppRun.current().getViewer().getContentView().findViewById(R.id.et_title_search);
		edit.setText(word);
		AppRun.idle(1);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.awaitPage(SearchResultPage.class);
	}
}
