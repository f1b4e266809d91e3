/*
 * Checks that String2Float parses a number with surrounding spaces, and returns the given fallback
 * for text with a unit, for null and for empty text.
 */
package com.ellaza.android.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {

	@Test
	public void string2FloatParsesOrFallsBack() {
		assertEquals(3.5f, NumberUtils.String2Float(" 3.5 ", 0f), 0f);
		assertEquals(-1f, NumberUtils.String2Float("12公里", -1f), 0f);
		assertEquals(-1f, NumberUtils.String2Float(null, -1f), 0f);
		assertEquals(0f, NumberUtils.String2Float("", 0f), 0f);
	}
}
