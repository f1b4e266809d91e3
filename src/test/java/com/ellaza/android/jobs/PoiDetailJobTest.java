package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.poidetail.ClickableDrawable;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.bubble.PoiBriefUnit;
import com.ellaza.android.view.assemble.bubble.PoiDetailPanel;
import com.ellaza.android.view.assemble.poidetail.PoiServiceItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 19: POI detail. A history POI opens on the map; in the bubble's drawn action row (搜周边,
 * 添加快捷方式, 打电话) the middle column opens the detail page, which holds the desktop shortcut;
 * there "收藏" writes the favourite. Turned to landscape, its rows' titles are light on the dark rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailJobTest {

	@Test
	public void bubbleOpensDetailAndDetailAddsFavourite() {
		MainActivity activity = AppRun.startToIndex();
		Poi poi = new Poi();
		poi.setName("天安门");
		poi.setCity("北京市");
		poi.setPoint(new Point(11639750, 3990850));
		SuggestionProviderUtil.insertOrUpdateSuggestion(activity, poi);
		AppRun.click(activity, R.id.page_title);
		AppRun.idle(1);
		((ListView) activity.findViewById(R.id.v_search_history)).performItemClick(null, 0, 0);
		AppRun.idle(1);

		View actions = activity.findViewById(R.id.pcbv_title);
		draw(actions);
		ClickableDrawable areas = (ClickableDrawable) actions.getBackground();
		int x = actions.getWidth() / 2;
		int y = 0;
		while (areas.findHitArea(x, y) == null) {
			y++;
		}
		tap(actions, x, y + 1);
		AppRun.idle(1);
		assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof SearchDetailPage);

		assertFalse(FavoriteProviderUtil.isFavorite(activity, poi));
		View guide = AppRun.current().getViewer().getContentView().findViewById(R.id.lay_search_bottom_func);
		draw(guide);
		tap(guide, guide.getWidth() / 2, guide.getHeight() / 2); // 报错, 收藏, 分享
		AppRun.idle(1);
		assertTrue(FavoriteProviderUtil.isFavorite(activity, poi));

		// turned to landscape, the detail's rows are dark: their titles are drawn light
		AppRun.turn(AppRun.controller, true);
		View row = ((ViewGroup) AppRun.current().getViewer().getContentView().findViewById(R.id.search_detail_first_divider)).getChildAt(0);
		draw(row);
		TextPaint title = ReflectionHelpers.getField(row.getBackground(), "titlePaint");
		assertTrue(Integer.toHexString(title.getColor()), Color.luminance(title.getColor()) > 0.5f);

		landscapePanelPhoneRow(activity);
		serviceItemRatingFollowsRank();
	}

	/** the landscape panel's phone row: its text lists every number whole, a tap on it dials the one number, and without a number it does nothing */
	private static void landscapePanelPhoneRow(MainActivity activity) {
		Poi poi = new Poi();
		poi.setName("天安门");
		poi.setPoint(new Point(11639750, 3990850));
		poi.setPhone("010-65118888,010-65117777");
		PoiDetailPanel panel = new PoiDetailPanel(poi);
		ReflectionHelpers.callInstanceMethod(panel, "prepare");
		assertEquals("010-65118888、010-65117777", (String) ReflectionHelpers.callInstanceMethod(panel, "joinPhones"));

		poi.setPhone("010-65118888");
		panel = new PoiDetailPanel(poi);
		ReflectionHelpers.callInstanceMethod(panel, "prepare");
		ReflectionHelpers.callInstanceMethod(panel, "callPhone");
		assertEquals("tel:010-65118888", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

		poi.setPhone(null);
		panel = new PoiDetailPanel(poi);
		panel.setNote("备注");
		ReflectionHelpers.callInstanceMethod(panel, "prepare");
		ReflectionHelpers.callInstanceMethod(panel, "callPhone");
	}

	/** a service place's rating row follows its rank, with or without a service type */
	private static void serviceItemRatingFollowsRank() {
		Poi poi = new Poi();
		poi.setName("洗车店");
		poi.setPoint(new Point(11639750, 3990850));
		poi.setRank("45");
		PoiServiceItem item = new PoiServiceItem(poi);
		item.updateFlags();
		assertTrue(((PoiBriefUnit) item.buildItems().get(0)).isRatingShown());

		poi.setRank(null);
		poi.setServiceType("洗车");
		item = new PoiServiceItem(poi);
		item.updateFlags();
		assertFalse(((PoiBriefUnit) item.buildItems().get(0)).isRatingShown());
	}

	/** the action areas are computed when drawn */
	private static void draw(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
