/*
 * Checks OftenAddressSetter's home and company slot rules. check classifies a place against a
 * slot, and strategy1 and strategy2 write it. Each test starts with the slots initialised and home
 * stored in slot 1. strategy1 reports through OnEventListener, and when another place holds the
 * slot it shows a dialog that the test confirms by clicking the view with the text 确定.
 */
package com.ellaza.android.mapbarmap.db;

import static com.ellaza.android.mapbarmap.db.FavoriteProviderUtilTest.poi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Home/company rules (job 46): what a place is to a slot, and what each strategy writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OftenAddressSetterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Poi home = poi("家园小区", 11630000, 3995000);

	@Before
	public void setUp() {
		GlobalUtil.setContext(context);
		FavoriteProviderUtil.initOftenAddresses(context);
		FavoriteProviderUtil.setupOftenAddress(context, home, 1);
	}

	@Test
	public void checkTellsWhereAPlaceStands() {
		// Trace of the four outcomes. Home against slot 1 is equal, and home against slot 2 is
		// other-exist because home already holds slot 1. Another place against slot 1 is different
		// because home holds that slot, and against slot 2 it is none because that slot is empty.
		assertEquals(OftenAddressSetter.CHECK_OUTCOME_TRENCH_EQUAL, OftenAddressSetter.check(home, 1).getOutcomeCode());
		assertEquals(OftenAddressSetter.CHECK_OUTCOME_OTHER_EXIST, OftenAddressSetter.check(home, 2).getOutcomeCode());
		Poi other = poi("科技园", 11631000, 3996000);
		assertEquals(OftenAddressSetter.CHECK_OUTCOME_TRENCH_DIFFERENT, OftenAddressSetter.check(other, 1).getOutcomeCode());
		assertEquals(OftenAddressSetter.CHECK_OUTCOME_TRENCH_NONE, OftenAddressSetter.check(other, 2).getOutcomeCode());
	}

	@Test
	public void theSetHomeIsAnOftenAddress() {
		// Storing a place in a slot is enough for isOftenAddress to see it.
		assertTrue(FavoriteProviderUtil.isOftenAddress(context, home));
	}

	@Test
	public void strategy1ErasesTheSamePlaceInItsSlot() {
		// A one-element array lets the anonymous listener hand the event back, since a captured
		// local cannot be reassigned.
		final OftenAddressSetter.Event[] got = new OftenAddressSetter.Event[1];
		OftenAddressSetter.strategy1(context, home, 1, new OftenAddressSetter.OnEventListener() {
			@Override
			public void onEvent(OftenAddressSetter.Event e) {
				got[0] = e;
			}
		});
		// The place already in slot 1 gives an erasure event, and the slot then reads null.
		assertEquals(OftenAddressSetter.Event.STRATEGY_ERASURE, got[0].getStrategyResultCode());
		assertEquals(null, FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, true));
	}

	@Test
	public void strategy1AsksBeforeReplacingAnotherPlaceInTheSlot() {
		final OftenAddressSetter.Event[] got = new OftenAddressSetter.Event[1];
		OftenAddressSetter.strategy1(context, poi("科技园", 11631000, 3996000), 1, new OftenAddressSetter.OnEventListener() {
			@Override
			public void onEvent(OftenAddressSetter.Event e) {
				got[0] = e;
			}
		});
		// getLatestDialog returns the dialog created most recently, here the confirmation
		// strategy1 opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		ArrayList<View> confirm = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
		// The assertions expect the setup event and the new place only after this click confirms
		// the replacement.
		confirm.get(0).performClick();
		assertEquals(OftenAddressSetter.Event.STRATEGY_SETUP, got[0].getStrategyResultCode());
		assertEquals("科技园", FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, true).getName());
	}

	@Test
	public void strategy2ReplacesAnotherPlaceInTheSlot() {
		// strategy2 with null for both trailing arguments replaces the slot's place directly, with
		// no dialog to confirm.
		OftenAddressSetter.strategy2(context, poi("科技园", 11631000, 3996000), 1, null, null);
		assertEquals("科技园", FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, true).getName());
	}
}
