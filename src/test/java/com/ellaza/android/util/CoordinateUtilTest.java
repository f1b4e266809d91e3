/*
 * Tests three helpers: coordinate text parsing, insetting a map rect by margins that depend on
 * orientation, and splitting URLs and paths into file and folder parts. The expected margins are
 * computed with LayoutUtils.dp2px when the test runs, so they hold for the density of the test
 * environment. setUp gives GlobalUtil the Robolectric application before each test.
 */
package com.ellaza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.PathOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoordinateUtilTest {

	@Before
	public void setUp() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void parsesCoordinateTextAndGivesZeroForOtherText() {
		// Surrounding spaces are accepted. Text that is not a number and null both give 0 rather
		// than throwing.
		assertEquals(39.90868, CoordinateUtil.parseDouble(" 39.90868 "), 1e-9);
		assertEquals(0, CoordinateUtil.parseDouble("北京"), 0);
		assertEquals(0, CoordinateUtil.parseDouble(null), 0);
	}

	@Test
	public void adjustRectKeepsOrientationMargins() {
		Rect portrait = new Rect(0, 0, 1080, 1920);
		// Portrait (false) insets the given rect in place by 30 dp on the left and right and 40 dp
		// on the top and bottom.
		CoordinateUtil.adjustRect(portrait, false);
		assertEquals(new Rect(LayoutUtils.dp2px(30), LayoutUtils.dp2px(40), 1080 - LayoutUtils.dp2px(30),
				1920 - LayoutUtils.dp2px(40)), portrait);

		Rect landscape = new Rect(0, 0, 1920, 1080);
		// Landscape (true) uses 40 dp at the sides and 25 dp at the top instead.
		CoordinateUtil.adjustRect(landscape, true);
		assertEquals(LayoutUtils.dp2px(40), landscape.left);
		assertEquals(LayoutUtils.dp2px(25), landscape.top);

		// A rect smaller than its margins shrinks at most to its middle.
		Rect small = new Rect(0, 0, 10, 10);
		CoordinateUtil.adjustRect(small, false);
		assertTrue(small.width() >= 0 && small.height() >= 0);
		// With 10 px a side the margins would cross; instead the rect keeps a non-negative size
		// and stays centred on x 5.
		assertEquals(5, small.centerX());
	}

	@Test
	public void pathOperatorSplitsUrlsAndPaths() {
		// The file name is the text after the last slash with the query string dropped; the path
		// name keeps its trailing slash.
		assertEquals("base.zip", PathOperator.getFileName("http://host/data/base.zip?v=2"));
		assertEquals("/sdcard/navi/", PathOperator.getPathName("/sdcard/navi/base.zip"));
		assertEquals("base.zip", PathOperator.getAfterLastTagString("a/b/base.zip", "/", false));
		// true keeps the separator itself at the front of the result.
		assertEquals("/base.zip", PathOperator.getAfterLastTagString("a/b/base.zip", "/", true));
	}
}
