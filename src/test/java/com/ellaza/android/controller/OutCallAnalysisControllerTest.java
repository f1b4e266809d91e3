/*
 * Calls OutCallAnalysisController's private shouldHandleIntent by reflection on outside VIEW
 * intents. It shows that a version limit which refuses one link is not remembered for the next
 * link. It also shows that a nav link with no coordinates goes through callAnalysis without
 * throwing.
 */
package com.ellaza.android.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The version gate of outside `mapbar://` links (job 58): a link's version limit holds for that link alone. */
@RunWith(RobolectricTestRunner.class)
public class OutCallAnalysisControllerTest {

	@Test
	public void aRefusedVersionLimitDoesNotRefuseTheNextLink() {
		// The periphery JSON sets versionCode 999999999, which the assertion shows the app
		// refuses.
		String limit = Uri.encode("{\"limit\":{\"versionCode\":\"999999999\"}}");
		assertFalse(handles("mapbar://android.3in1?periphery=" + limit));
		// The next link carries only a URL-encoded empty JSON object as its body and must still be
		// handled after the earlier refusal.
		assertTrue(handles("mapbar://android.3in1?body=%7B%7D"));
	}

	@Test
	public void aNavLinkWithoutCoordinatesIsLeftAlone() {
		// There is no assertion here; the test passes as long as callAnalysis returns normally.
		OutCallAnalysisController.InstanceHolder.INSTANCE.callAnalysis(new Intent(Intent.ACTION_VIEW, Uri.parse("nav:天安门")));
	}

	private static boolean handles(String link) {
		return ReflectionHelpers.callInstanceMethod(OutCallAnalysisController.InstanceHolder.INSTANCE, "shouldHandleIntent",
				ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
	}
}
