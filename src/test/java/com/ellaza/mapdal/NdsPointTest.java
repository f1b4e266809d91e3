package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NdsPointTest {

	@Test
	public void convertsToAndFromTheAppsPoint() {
		// 2^32 NDS units hold 360 degrees: 90 degrees east is 2^30.
		NdsPoint nds = new NdsPoint(new Point(9000000, -4500000));
		assertEquals(1 << 30, nds.x);
		assertEquals(-(1 << 29), nds.y);
		assertEquals(new Point(9000000, -4500000), nds.toPoint());

		Point beijing = new Point(11639750, 3990868);
		assertEquals(beijing, new NdsPoint(beijing).toPoint());
	}
}
