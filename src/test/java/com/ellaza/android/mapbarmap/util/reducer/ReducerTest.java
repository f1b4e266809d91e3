/*
 * Tests two call-thinning helpers. The first is a timing reducer: a burst of highFrequency calls
 * must yield exactly one lowFrequency call, no sooner than its 200 ms limit, and a later call
 * starts a fresh period. The second is a keyed reducer: only the last task queued for each key
 * runs once its delay has passed. The first test uses real threads and sleeps, while the second
 * advances Robolectric's main looper clock by hand.
 */
package com.ellaza.android.mapbarmap.util.reducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReducerTest {

	@Test
	public void timingReducerFoldsABurstIntoOneCallAfterTheLimit() throws Exception {
		// The counter is atomic and the latch lets the test wait, so the check holds whichever
		// thread runs lowFrequency.
		final AtomicInteger calls = new AtomicInteger();
		final CountDownLatch fired = new CountDownLatch(1);
		TimingFrequencyReducer reducer = new TimingFrequencyReducer(200) {
			@Override
			protected void lowFrequency() {
				calls.incrementAndGet();
				fired.countDown();
			}
		};
		// Taken before the first call, so the elapsed-time check below measures from the start of
		// the burst.
		long start = System.currentTimeMillis();
		for (int i = 0; i < 5; i++) {
			reducer.highFrequency();
		}
		assertTrue(fired.await(2, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start >= 200);
		// The extra wait would reveal a second, late call coming from the same burst.
		Thread.sleep(300);
		assertEquals(1, calls.get());

		// A call after the burst starts a new period.
		reducer.highFrequency();
		// 500 ms leaves ample room past the 200 ms limit for the new period to fire.
		Thread.sleep(500);
		assertEquals(2, calls.get());
	}

	@Test
	public void mutexReducerRunsOnlyTheLastTaskOfEachKey() {
		MutexLastFrequencyReducer reducer = new MutexLastFrequencyReducer(500);
		final List<String> runs = new ArrayList<String>();
		reducer.runDelayed("a", record(runs, "a1"));
		reducer.runDelayed("b", record(runs, "b1"));
		reducer.runDelayed("a", record(runs, "a2"));

		// After 499 ms of the 500 ms delay nothing may have run yet; one more millisecond makes
		// both keys due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertTrue(runs.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// "a2" replaced "a1" under key "a", so only two tasks run, not three.
		assertEquals(2, runs.size());
		assertTrue(runs.contains("a2"));
		assertTrue(runs.contains("b1"));
	}

	private static Runnable record(final List<String> runs, final String name) {
		return new Runnable() {
			@Override
			public void run() {
				runs.add(name);
			}
		};
	}
}
