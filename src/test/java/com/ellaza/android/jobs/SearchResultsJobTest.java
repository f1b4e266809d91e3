package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.viewer.search.item.PoiItem2;
import com.ellaza.android.viewer.search.recycleview.PoiCardView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 17: 天安门 searched in the search centre after a GPS fix in 北京 opens the result page: its list, and the
 * places marked on the map; a row opens the place's card, whose 到这去 plans the route from the fix (route planning
 * page, which routes at once and opens route browsing). Turned to landscape and back, the list shows as at a start;
 * a card rebound with more sub-place names in its row lays each name out in its own cell, and a card rebound to one
 * hotel photo and then another keeps the second when the first one's load ends later.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchResultsJobTest {

	@Test
	public void resultRowOpensItsCardAndGoThereRequestsTheRoute() throws Exception {
		MainActivity activity = AppRun.startToIndex();
		AppRun.giveFix(activity, 116.40374, 39.90990);
		AppRun.click(activity, R.id.page_title);
		EditText edit = (EditText) AppRun.current().getViewer().getContentView().findViewById(R.id.et_title_search);
		edit.setText("天安门");
		AppRun.idle(1);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.awaitPage(SearchResultPage.class);

		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchResultPage);
		View root = activity.getWindow().getDecorView();
		RecyclerView list = AppRun.find(root, RecyclerView.class);
		assertTrue(list.getChildCount() > 0);
		// on the map: 天安门 (its engine handle) and 天安门东停车场, nearest the map centre first
		assertEquals("天安门", SearchPoiController.getInstance().getPoi(1).getName());
		String first = SearchPoiController.getInstance().getCurrentPoi().getName();
		// turned to landscape the list takes the landscape layout (no sliding panel) and is drawn; turned back, its
		// rows are where and as tall as at the start
		int[] start = new int[2];
		list.getChildAt(0).getLocationInWindow(start);
		int height = list.getChildAt(0).getHeight();
		AppRun.turn(AppRun.controller, true);
		assertNull(activity.findViewById(R.id.search_list_panel));
		AppRun.frames(activity);
		AppRun.turn(AppRun.controller, false);
		int[] back = new int[2];
		list.getChildAt(0).getLocationInWindow(back);
		assertEquals(start[1] + "/" + height, back[1] + "/" + list.getChildAt(0).getHeight());

		// the first card's 到这去 key (its background: the key's ground, then the icon with the word under it) draws the
		// whole word inside the key's box: drawn unclipped with room around the box, no ink falls outside it
		AppRun.frames(activity);
		ViewGroup card = (ViewGroup) list.getChildAt(0);
		View key = null;
		for (int i = 0; i < card.getChildCount(); i++) {
			if (card.getChildAt(i).isShown() && card.getChildAt(i).getBackground() instanceof LayerDrawable) {
				key = card.getChildAt(i);
			}
		}
		Bitmap face = Bitmap.createBitmap(key.getWidth() * 3, key.getHeight() * 3, Bitmap.Config.ARGB_8888);
		Canvas around = new Canvas(face);
		around.translate(key.getWidth(), key.getHeight());
		((LayerDrawable) key.getBackground()).getDrawable(1).draw(around);
		int iconHeight = activity.getResources().getDrawable(R.drawable.icon_go_here).getIntrinsicHeight();
		int outside = 0;
		int word = 0;
		for (int y = 0; y < face.getHeight(); y++) {
			for (int px = 0; px < face.getWidth(); px++) {
				if (Color.alpha(face.getPixel(px, y)) == 0) {
					continue;
				}
				if (px < key.getWidth() || px >= 2 * key.getWidth() || y < key.getHeight() || y >= 2 * key.getHeight()) {
					outside++;
				} else if (y >= key.getHeight() + iconHeight) {
					word++;
				}
			}
		}
		assertTrue(word + " px of the word under the icon", word > 0);
		assertEquals("ink outside the " + key.getWidth() + "x" + key.getHeight() + " key", 0, outside);

		// its places are one page: swiped up to its end, the list holds under its last card a band for the 没有更多了
		// footer's line of text, and the text is drawn there
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() * 0.8f, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, list.getHeight() * (0.8f - i * 0.07f), 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, list.getHeight() * 0.1f, 0));
		AppRun.frames(activity);
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals(list.getAdapter().getItemCount() - 1, list.getChildAdapterPosition(last));
		Paint paint = new Paint();
		paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.F1));
		Rect text = new Rect();
		paint.getTextBounds("没有更多了", 0, 5, text);
		Bitmap shot = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
		list.draw(new Canvas(shot));
		int textRows = 0;
		for (int y = last.getBottom() + 1; y < list.getHeight(); y++) {
			for (int px = 0; px < list.getWidth(); px++) {
				if (shot.getPixel(px, y) != shot.getPixel(0, y)) {
					textRows++;
					break;
				}
			}
		}
		assertTrue((list.getHeight() - last.getBottom()) + " px under the card", list.getHeight() - last.getBottom() > text.height());
		assertTrue(textRows + " rows of text", textRows >= text.height() - 2);

		// a card rebound with more sub-place names in its one row, at the same size, lays each name out in its own cell
		PoiCardView rebound = (PoiCardView) list.getChildAt(0);
		PoiItem2 item = ReflectionHelpers.getField(ReflectionHelpers.getField(rebound, "itemBackground"), "sectionProvider");
		rebound.bind(item, new String[] {"东门"}, null, false, false, null);
		AppRun.frames(activity);
		int cardHeight = rebound.getHeight();
		rebound.bind(item, new String[] {"东门", "西门", "南门"}, null, false, false, null);
		AppRun.frames(activity);
		List<View> names = ReflectionHelpers.getField(rebound, "childViews");
		assertEquals(cardHeight, rebound.getHeight());
		assertTrue(names.get(1).getLeft() + "/" + names.get(2).getLeft() + " " + names.get(2).getWidth() + " px",
				names.get(1).getRight() < names.get(2).getLeft() && names.get(2).getWidth() > 0);

		// a card rebound to a hotel photo, then at once to another, keeps the second photo when the first one's load
		// ends after it
		String earlierUrl = "http://img.example/hotel-earlier.jpg";
		String laterUrl = "http://img.example/hotel-later.jpg";
		Bitmap later = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ImageCache.getInstance().saveAsync(earlierUrl, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		assertTrue(AppRun.await(() -> ImageCache.getInstance().isCached(earlierUrl)));
		ImageCache.getInstance().putMemory(laterUrl, later);
		rebound.bind(item, new String[] {"东门"}, null, false, true, earlierUrl);
		rebound.bind(item, new String[] {"东门"}, null, false, true, laterUrl);
		assertTrue(AppRun.await(() -> ImageCache.getInstance().isInMemory(earlierUrl)));
		Thread.sleep(200); // the load posts its callback just after keeping the photo in memory
		AppRun.idle(1);
		ImageView photo = ReflectionHelpers.getField(rebound, "hotelImageView");
		assertSame(later, ((BitmapDrawable) photo.getDrawable()).getBitmap());

		list.getChildAt(0).performClick();
		AppRun.idle(2);
		assertEquals(first, AnnotationPanelController.InstanceHolder.INSTANCE.getPoiInfo().getName());
		AppRun.click(activity, R.id.id_floating_bubble_index_page); // 到这去
		AppRun.idle(2);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof RouteBrowsePage);
		assertTrue(BackStackManager.getInstance().hasPage(RoutePlanPage.class));
	}
}
