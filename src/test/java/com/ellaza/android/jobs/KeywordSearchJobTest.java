package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.SearchItemViewer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 16: keyword search from the index page's search box, after a GPS fix in 北京. The online request fails,
 * so the app falls back to the offline engine: 加油站 lists the city's filling stations, nearest first, and goes
 * into the search history; a word that matches nothing shows the result page's no-result view. The search page then
 * shows both words as history rows, and a row searches its word again. In landscape the page has no category grid,
 * the rows' white titles read on their dark ground, a row's subtitle is drawn at the size and in the colour its resources give, the history list's 清空历史记录 footer reads under the rows, and a tap on it, confirmed, clears the history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

		// Turned to landscape on the index, a search page opened there has no category grid (the viewer labels it only in
		// portrait): the grid takes no room, and the history list reaches the page's bottom.
		PageManager.back();
		PageManager.back();
		AppRun.idle();
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof IndexPage);
		AppRun.turn(AppRun.controller, true);
		AppRun.click(activity, R.id.page_title);
		View page = AppRun.current().getViewer().getContentView();
		ListView landRows = (ListView) page.findViewById(R.id.v_search_history);
		assertTrue(AppRun.await(() -> landRows.getChildCount() > 2));
		AppRun.frames(activity);
		View grid = page.findViewById(R.id.view_nearby_grad);
		assertTrue("grid " + grid.getWidth() + "x" + grid.getHeight(), !grid.isShown() || grid.getHeight() == 0);
		assertEquals(page.getHeight(), landRows.getBottom());

		// The landscape rows draw their titles white: the ground under them is dark, and a pressed row another dark colour.
		View landRow = landRows.getChildAt(0);
		int ground = readableGround(landRow);
		landRow.setPressed(true);
		assertNotEquals(Integer.toHexString(ground), ground, readableGround(landRow));
		landRow.setPressed(false);

		// A row given a subtitle, and its size by a dimension resource, draws the subtitle at that size.
		SearchItemViewer item = (SearchItemViewer) landRow.getTag();
		item.setSubtitle("东城区");
		item.setSubtitleTextSize(R.dimen.F2);
		landRow.draw(new Canvas(Bitmap.createBitmap(landRow.getWidth(), landRow.getHeight(), Bitmap.Config.ARGB_8888)));
		TextPaint subtitle = ReflectionHelpers.getField(landRow.getBackground(), "subtitlePaint");
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.F2), subtitle.getTextSize(), 0.5f);
		// Its colour given by a colour resource, the subtitle is drawn in that colour.
		item.setSubtitleColor(R.color.FC2);
		landRow.draw(new Canvas(Bitmap.createBitmap(landRow.getWidth(), landRow.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(Integer.toHexString(activity.getResources().getColor(R.color.FC2)), Integer.toHexString(subtitle.getColor()));

		// Under the rows the 清空历史记录 footer is as tall as its line of text, inside the list, and the text is drawn.
		TextView footer = (TextView) landRows.getChildAt(landRows.getChildCount() - 1);
		assertEquals("清空历史记录", footer.getText().toString());
		int line = footer.getLayout().getLineBottom(0) - footer.getLayout().getLineTop(0);
		assertTrue(footer.getHeight() + " px footer, " + line + " px line", footer.getHeight() >= line && footer.getBottom() <= landRows.getHeight());
		Rect text = new Rect();
		footer.getPaint().getTextBounds("清空历史记录", 0, 6, text);
		Bitmap shot = Bitmap.createBitmap(footer.getWidth(), footer.getHeight(), Bitmap.Config.ARGB_8888);
		footer.draw(new Canvas(shot));
		int textRows = 0;
		for (int y = 0; y < footer.getHeight(); y++) {
			for (int x = 0; x < footer.getWidth(); x++) {
				if (shot.getPixel(x, y) != shot.getPixel(0, y)) {
					textRows++;
					break;
				}
			}
		}
		assertTrue(textRows + " rows of text", textRows >= text.height() - 2);

		// A tap on it asks to delete all, and 确认 empties the stored history.
		AppRun.tap(landRows, landRows.getWidth() / 2f, footer.getTop() + footer.getHeight() / 2f);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		AppRun.findText(dialog.getWindow().getDecorView(), "确认").performClick();
		AppRun.idle(1);
		assertTrue(SuggestionProviderUtil.getAllKeywordsWithoutDelete(activity, 5, true).isEmpty());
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
