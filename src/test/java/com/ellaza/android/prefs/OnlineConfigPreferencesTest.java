package com.ellaza.android.prefs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The downloaded online config: items and key/value pairs split by their markers, typed by the bound preference. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigPreferencesTest {

    @Test
    public void parserStoresBoundKeysByTypeAndSkipsBadItems() {
        OnlineConfigPrefs.memoryCacheLogSize.set(7);
        String sep = OnlineConfigPreferences.keyValueSeparator;
        String item = OnlineConfigPreferences.itemSeparator;
        android.content.SharedPreferences.Editor editor = OnlineConfigPrefs.onlineConfig.edit();
        OnlineConfigPrefs.onlineConfig.parser(editor, "key_tmc_rss" + sep + "on" + item
                + "memoryCacheLogSize" + sep + "not a number" + item
                + "no_separator_here" + item
                + "version_update_resent_replace" + sep + "10.1");
        editor.commit();

        assertEquals("on", OnlineConfigPrefs.tmcRss.get());
        assertEquals("10.1", OnlineConfigPrefs.versionUpdateResent.get());
        // A bad number is skipped: the value stored before stays.
        assertEquals(7, OnlineConfigPrefs.memoryCacheLogSize.get());
    }
}
