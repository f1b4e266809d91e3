/*
 * Turns the car-mode preference on, starts the app to the index page, and asks the scene
 * controller's singleton which scene it started in.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.prefs.SettingPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 57: with car-unit mode switched on (SettingPrefs.carMode), the app starts in the car scene (OBU). */
@RunWith(RobolectricTestRunner.class)
public class CarUnitModeJobTest {

    @Test
    public void carModeStartsInCarScene() {
        // Must be set before startToIndex, because the start reads it when it chooses the scene.
        // Set afterwards, the scene would already have been chosen.
        SettingPrefs.carMode.set(true);
        AppRun.startToIndex();
        assertTrue(AppRun.current() instanceof IndexPage);
        assertEquals(Scene.OBU, SceneController.SingletonHolder.INSTANCE.getCurrentScene());
    }
}
