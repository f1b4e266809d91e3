/*
 * Exercises NaviStatus's static flags. Setting NAVIGATING on or off moves TRACK_NAVI and
 * UNTRACK_NAVI as an opposite pair. GROUP_NAVI turns NAVI_WALK off and does not restore it when it
 * ends. setActive refuses any change outside a commit, and commit refuses to be nested. The helper
 * set fakes a commit by raising the private static committing field around a single setActive, so
 * other tests can change a status without the map that commit itself needs.
 */
package com.ellaza.android.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Navigation status transitions the navigation jobs (28, 29, 31, 32) rest on: tracking pairs, group vs walk, commit only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NaviStatusTest {

	@Test
	public void navigatingTracksAndStoppingUntracks() {
		set(NaviStatus.NAVIGATING, true);
		assertTrue(NaviStatus.TRACK_NAVI.isActive());
		assertFalse(NaviStatus.UNTRACK_NAVI.isActive());

		set(NaviStatus.NAVIGATING, false);
		assertTrue(NaviStatus.UNTRACK_NAVI.isActive());
		assertFalse(NaviStatus.TRACK_NAVI.isActive());
	}

	@Test
	public void groupNavigationEndsWalkingButEndingItKeepsWalkingOff() {
		set(NaviStatus.NAVI_WALK, true);
		set(NaviStatus.GROUP_NAVI, true);
		assertFalse(NaviStatus.NAVI_WALK.isActive());
		set(NaviStatus.GROUP_NAVI, false);
		assertFalse(NaviStatus.NAVI_WALK.isActive());
	}

	@Test
	public void changesOnlyInsideOneCommit() {
		try {
			// Outside a commit, setActive throws a RuntimeException whose message contains "must
			// call in commit"; fail() catches the case where the call simply returns.
			NaviStatus.SIMULATING.setActive(true);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("must call in commit"));
		}
		// With committing already true, the call to commit looks nested and is rejected with
		// "recursion". The finally block lowers the flag again, so later tests do not run inside a
		// fake commit.
		ReflectionHelpers.setStaticField(NaviStatus.class, "committing", true);
		try {
			NaviStatus.commit(new Runnable() {
				@Override
				public void run() {
					NaviStatus.SIMULATING.setActive(true);
				}
			});
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("recursion"));
		} finally {
			ReflectionHelpers.setStaticField(NaviStatus.class, "committing", false);
		}
		// Neither refused call left SIMULATING active, so the runnable's change never took effect.
		assertFalse(NaviStatus.SIMULATING.isActive());
	}

	/** A change as inside NaviStatus.commit (whose refresh of the navigation controller needs the map). */
	static void set(NaviStatus status, boolean active) {
		// The try/finally lowers committing even if setActive throws; a flag left raised would let
		// every later setActive pass the commit check.
		ReflectionHelpers.setStaticField(NaviStatus.class, "committing", true);
		try {
			status.setActive(active);
		} finally {
			ReflectionHelpers.setStaticField(NaviStatus.class, "committing", false);
		}
	}
}
