package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.SearchNoneViewer;
import com.ellaza.android.viewer.search.SearchResultViewer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 18: nearby search from the index page's "around" button after a GPS fix in 北京: the page takes the
 * city of the map centre, and its 加油站 item lists the filling stations around it, nearest first. Back on the
 * nearby page, a word with no match (潜水艇) shows the result page's no-result view, while the first result's
 * card is still up.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbySearchJobTest {

	@Test
	public void categoryListsPlacesByDistance() throws Exception {
		MainActivity activity = AppRun.startToIndex();
		AppRun.giveFix(activity, 116.40374, 39.90990);
		AppRun.click(activity, R.id.tv_around);
		AppRun.idle(1);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchNearbyPage);

		// 加油站 is the first item of the grid's second row (five to a row); the grid's items are drawn.
		View grid = activity.findViewById(R.id.view_nearby_grad);
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = grid.getWidth() / 10f, y = grid.getHeight() * 3 / 4f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.awaitPage(SearchResultPage.class);

		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchResultPage);
		List<Poi> pois = ReflectionHelpers.getField((SearchResultViewer) AppRun.current().getViewer(), "pois");
		assertEquals(3, pois.size());
		for (int i = 1; i < pois.size(); i++) {
			assertTrue(pois.get(i).getName(), Integer.parseInt(pois.get(i - 1).getDistance()) <= Integer.parseInt(pois.get(i).getDistance()));
		}

		// the nearest one's card, then back to the nearby page for another word
		RecyclerView list = AppRun.find(AppRun.current().getViewer().getContentView(), RecyclerView.class);
		list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - pois.size()).itemView.performClick();
		AppRun.idle(1);
		assertTrue(AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing());
		PageManager.back();
		AppRun.idle(1);
		EditText edit = AppRun.current().getViewer().getContentView().findViewById(R.id.et_title_search);
		edit.setText("潜水艇");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.awaitPage(SearchResultPage.class);
		SearchNoneViewer none = ReflectionHelpers.getField(AppRun.current().getViewer(), "noneView");
		assertTrue(none.isVisible() && none.getContentView().isShown());
	}
}
