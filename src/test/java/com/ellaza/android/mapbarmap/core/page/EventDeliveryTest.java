/*
 * Checks that a viewer's handler marked with flag 1 receives a cycle event only while its own page
 * is current. The sequence sends the event with ListeningPage current, then with OtherPage on top,
 * then again after going back. The expected count goes 1, then stays 1, then becomes 2.
 */
package com.ellaza.android.mapbarmap.core.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.limpidj.android.anno.ClickAnno;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventDeliveryTest {

	/** flag 1：只在自己的页面是当前页面时收到事件 */
	@ViewerSetting(layoutIds = R.layout.sort_title_item)
	public static class CurrentPageViewer extends BaseViewer {
		/**
		 * Incremented once per delivered event, so the test can see exactly how many sends reached
		 * this viewer.
		 */
		int received;

		@ClickAnno(value = R.id.event_weather_info_change, flag = 1)
		public void onWeatherChange() {
			received++;
		}
	}

	@PageSetting(CurrentPageViewer.class)
	public static class ListeningPage extends BasePage {
	}

	@PageSetting(PageManagerTest.TwoLayoutViewer.class)
	public static class OtherPage extends BasePage {
	}

	@Before
	public void setUp() {
		BackStackManager.getInstance().stack.clear();
		Robolectric.buildActivity(PageTestActivity.class).setup();
	}

	private static void send() {
		// Sends the event through the shared EventManager rather than by calling the handler, so
		// the page-current rule is what decides delivery.
		EventManager.getInstance().sendToCycle(R.id.event_weather_info_change);
		// Idling the main looper runs anything posted there before the assertion reads the count.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deliveredOnlyWhileItsPageIsCurrent() {
		ListeningPage page = new ListeningPage();
		PageManager.go(page);
		CurrentPageViewer viewer = (CurrentPageViewer) page.getViewer();
		send();
		assertEquals(1, viewer.received);

		PageManager.go(new OtherPage());
		send();
		// OtherPage is now current, so this send must not reach the listening viewer and the count
		// stays at 1.
		assertEquals(1, viewer.received);

		PageManager.back();
		send();
		// After back the listening page is current again and receives the third send, taking the
		// count to 2.
		assertEquals(2, viewer.received);
	}
}
