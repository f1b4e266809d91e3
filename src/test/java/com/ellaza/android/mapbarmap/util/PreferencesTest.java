/*
 * Checks the typed preference wrappers and InitPreferenceUtil. Values set through IntPreferences,
 * BooleanPreferences and StringPreferences are read back through a second wrapper on the same file
 * name. ObjectCachePreferences rebuilds its object when the stored string changes beneath it.
 * InitPreferenceUtil round-trips each type through the file named "init".
 */
package com.ellaza.android.mapbarmap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.ObjectCachePreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void typedPreferencesRoundTripThroughTheFile() {
		SharedPreferencesWrapper file = new SharedPreferencesWrapper(context, "test", Context.MODE_PRIVATE);
		IntPreferences count = new IntPreferences(file, "count", 3);
		BooleanPreferences flag = new BooleanPreferences(file, "flag", true);
		StringPreferences name = new StringPreferences(file, "name", "");

		// With nothing stored yet, get returns the defaults given to the constructors.
		assertEquals(3, count.get());
		assertTrue(flag.get());
		count.set(7);
		flag.set(false);
		name.set("北京");

		// A new wrapper on the same name sees every set, so the values reached the shared file and
		// not only the first wrapper.
		SharedPreferencesWrapper again = new SharedPreferencesWrapper(context, "test", Context.MODE_PRIVATE);
		assertEquals(7, new IntPreferences(again, "count", 3).get());
		assertFalse(new BooleanPreferences(again, "flag", true).get());
		// StringPreferences stores under the key exactly as given, so a plain getString on that
		// key reads it.
		assertEquals("北京", again.getString("name", null));
	}

	@Test
	public void objectCacheRebuildsWhenTheStoredStringChanges() {
		SharedPreferencesWrapper file = new SharedPreferencesWrapper(context, "cache", Context.MODE_PRIVATE);
		ObjectCachePreferences list = new ObjectCachePreferences(file, "list") {
			@Override
			protected Object buildDefaultObject() {
				// Used when nothing is stored: an empty array.
				return new String[0];
			}

			@Override
			protected Object toObject(String string) {
				// Splits on commas, so "x,y,z" gives three elements.
				return string.split(",");
			}

			@Override
			protected String toString(Object object) {
				// Joins with commas, the inverse of toObject, so "a" and "b" are stored as "a,b".
				return android.text.TextUtils.join(",", (String[]) object);
			}
		};
		assertEquals(0, ((String[]) list.get()).length);
		list.set(new String[] { "a", "b" });
		assertEquals("a,b", file.getString("list", null));
		// Writes straight to the file, bypassing list; get returns three elements, so the cache
		// notices the changed string and rebuilds.
		file.edit().putString("list", "x,y,z").commit();
		assertEquals(3, ((String[]) list.get()).length);
	}

	@Test
	public void initPreferencesRoundTrip() {
		InitPreferenceUtil.saveSharedBoolean(context, "b", true);
		InitPreferenceUtil.saveSharedInt32(context, "i", 42);
		InitPreferenceUtil.saveSharedLong(context, "l", 1234567890123L);
		InitPreferenceUtil.saveSharedData(context, "s", "value");

		assertTrue(InitPreferenceUtil.readSharedBoolean(context, "b", false));
		assertEquals(42, InitPreferenceUtil.readSharedInt32(context, "i", 0));
		// readSharedLong takes no default and still returns the 13-digit value saved above.
		assertEquals(1234567890123L, InitPreferenceUtil.readSharedLong(context, "l"));
		assertEquals("value", InitPreferenceUtil.readSharedData(context, "s"));
		// A missing key reads as an empty string.
		assertEquals("", InitPreferenceUtil.readSharedData(context, "missing"));
		assertTrue(InitPreferenceUtil.contains(context, "i"));
		// Same file as AppSettings' initPreferences.
		assertEquals(42, context.getSharedPreferences("init", Context.MODE_PRIVATE).getInt("i", 0));
	}
}
