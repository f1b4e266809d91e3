/*
 * Drives the shared ExpandCrossroadController singleton through three inputs and asserts isShow
 * after each change. The inputs are navigation status, the controller's expand-view switch, and
 * ListenerManager's showing and closed state. Statuses are flipped with NaviStatusTest.set rather
 * than a real commit. After each status change the tests call update() before reading isShow
 * again.
 */
package com.ellaza.android.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.manager.ListenerManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The junction view's show rule (jobs 28, 32): an engine junction image not closed, tracked driving navigation, the switch on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpandCrossroadControllerTest {

	private ExpandCrossroadController controller;

	@Before
	public void setUp() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
		// The singleton is taken directly, so the switch, the statuses and the listener state left
		// by one test stay for the next, and each test sets every input it relies on.
		controller = ExpandCrossroadController.InstanceHolder.INSTANCE;
	}

	@Test
	public void showsWhileTrackedDrivingAndHidesWhenClosedOrWalking() {
		NaviStatusTest.set(NaviStatus.NAVIGATING, true);
		controller.setExpandViewMode(true);
		ListenerManager.getInstance().setShowing(true);
		assertTrue(controller.isShow());

		// Once closeExpandView is called, the same junction image stays hidden, although showing
		// was never turned off.
		ListenerManager.getInstance().closeExpandView();
		assertFalse(controller.isShow());
		// the next junction image is not closed
		ListenerManager.getInstance().setShowing(false);
		ListenerManager.getInstance().setShowing(true);
		assertTrue(controller.isShow());

		NaviStatusTest.set(NaviStatus.NAVI_WALK, true);
		// Walking mode comes from the status change, and update() makes the controller read it
		// before isShow is checked.
		controller.update();
		assertFalse(controller.isShow());
	}

	@Test
	public void switchOffHidesAndUntrackedNeverShows() {
		// Walking is cleared first because the other test can leave NAVI_WALK on, and JUnit does
		// not fix the order of tests.
		NaviStatusTest.set(NaviStatus.NAVI_WALK, false);
		NaviStatusTest.set(NaviStatus.NAVIGATING, true);
		ListenerManager.getInstance().setShowing(true);
		controller.setExpandViewMode(false);
		assertFalse(controller.isShow());

		controller.setExpandViewMode(true);
		assertTrue(controller.isShow());
		NaviStatusTest.set(NaviStatus.NAVIGATING, false);
		controller.update();
		assertFalse(controller.isShow());
	}
}
