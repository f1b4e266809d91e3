/*
 * Plain JUnit checks, without Robolectric, of duration, clock and byte-size formatting, and of a
 * list item type that also encodes orientation.
 */
package com.ellaza.android.util;

import static org.junit.Assert.assertEquals;

import com.ellaza.android.mapbarmap.util.LayoutUtils;

import org.junit.Test;

public class FormatRulesTest {

	@Test
	public void durations() {
		// Minutes round up, with one as the least: 0 s gives 1, 61 s gives 2, 3650 s gives 1 hour
		// 1 minute. Exactly 3600 s drops the minute part.
		assertEquals("1分钟", TimeUtils.formatDuration(0));
		assertEquals("2分钟", TimeUtils.formatDuration(61));
		assertEquals("1小时", TimeUtils.formatDuration(3600));
		assertEquals("1小时1分钟", TimeUtils.formatDuration(3650));
		// Under an hour the result is mm:ss; from an hour on it is h:mm:ss with unpadded hours.
		assertEquals("01:05", TimeUtils.formatSeconds(65));
		assertEquals("1:02:05", TimeUtils.formatSeconds(3725));
	}

	@Test
	public void sizes() {
		// Units step by 1024. Bytes show no decimals, K and M show one, and G shows two.
		assertEquals("512B", FormatUtil.formatSize(512));
		assertEquals("1.5K", FormatUtil.formatSize(1536));
		assertEquals("20.0M", FormatUtil.formatSize(20L * 1024 * 1024));
		assertEquals("1.20G", FormatUtil.formatSize((long) (1.2 * 1024 * 1024 * 1024)));
	}

	@Test
	public void listItemTypeCarriesOrientation() {
		for (int type = 0; type < 3; type++) {
			// sourceItemType undoes landPortItemType in both orientations; landscape maps type 2
			// to 5.
			assertEquals(type, LayoutUtils.sourceItemType(LayoutUtils.landPortItemType(type, true)));
			assertEquals(type, LayoutUtils.sourceItemType(LayoutUtils.landPortItemType(type, false)));
		}
		assertEquals(5, LayoutUtils.landPortItemType(2, true));
	}
}
