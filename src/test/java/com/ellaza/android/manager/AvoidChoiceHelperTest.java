/*
 * Tests the route-avoidance choices held in one shared singleton. Turning on "highway first"
 * clears "avoid highways" and "avoid tolls" but leaves the traffic choice on. Turning on "avoid
 * tolls" again clears "highway first". Each reload brings back the saved prefs and drops choices
 * made since.
 */
package com.ellaza.android.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.manager.AvoidChoiceHelper.AvoidChoiceKeys;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.ManagerPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Route preferences (job 23): "highway first" excludes avoiding highways and tolls; unconfirmed choices are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AvoidChoiceHelperTest {

    private AvoidChoiceHelper helper;

    @Before
    public void setUp() {
        GlobalUtil.setContext(RuntimeEnvironment.getApplication());
        helper = AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE;
        // Every test reloads the shared singleton from saved prefs, so choices set by an earlier
        // test don't carry over.
        helper.reloadAllValue();
    }

    @Test
    public void highwayFirstAndAvoidHighwayOrTollExcludeEachOther() {
        helper.setValue(AvoidChoiceKeys.highwayKey, true);
        helper.setValue(AvoidChoiceKeys.tollKey, true);
        helper.setValue(AvoidChoiceKeys.tmcKey, true);
        // Highway-first is set last, and setting it clears both avoid choices set just above.
        helper.setValue(AvoidChoiceKeys.highwayStateKey, true);
        assertFalse(helper.getValue(AvoidChoiceKeys.highwayKey));
        assertFalse(helper.getValue(AvoidChoiceKeys.tollKey));
        assertTrue(helper.getValue(AvoidChoiceKeys.tmcKey));

        // The exclusion holds both ways: setting avoid-tolls again turns highway-first back off.
        helper.setValue(AvoidChoiceKeys.tollKey, true);
        assertFalse(helper.getValue(AvoidChoiceKeys.highwayStateKey));
    }

    @Test
    public void reloadDropsUnconfirmedChoices() {
        // Only the saved pref counts as confirmed. The first reload turns toll on, and setting
        // highway-first then clears it in memory. The second reload brings toll back and drops the
        // unsaved highway-first.
        ManagerPrefs.avoidToll.set(true);
        helper.reloadAllValue();
        helper.setValue(AvoidChoiceKeys.highwayStateKey, true);
        helper.reloadAllValue();
        assertTrue(helper.getValue(AvoidChoiceKeys.tollKey));
        assertFalse(helper.getValue(AvoidChoiceKeys.highwayStateKey));
    }
}
