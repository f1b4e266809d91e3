/*
 * Starts the app fresh on the guide. It checks that the first start sent exactly one launcher
 * install-shortcut broadcast whose launch intent targets MainActivity. It then leaves the guide
 * with the one-key box ticked and checks for a single pinned shortcut carrying the navigation
 * extra. Finally it checks for the confirming toast.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.util.SystemHelper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the first start puts the launcher shortcut; the guide's "one-key navigation" box pins a shortcut that starts navigation, and the pin's callback (ShortCutReceiver) tells the user. */
@RunWith(RobolectricTestRunner.class)
public class GuideShortcutJobTest {

    @Test
    public void firstStartAddsShortcutAndGuideBoxPinsOneKeyNavi() {
        MainActivity activity = AppRun.startToGuide(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(AppRun.current() instanceof NaviGuidePage);
        int installs = 0;
        // The shadow records every broadcast the application sent; only those with the launcher's
        // install action are counted.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                installs++;
                // Each install broadcast's shortcut intent must start MainActivity.
                Intent launch = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
            }
        }
        // Exactly one install broadcast is expected, so the launcher shortcut is added only once
        // on the first start.
        assertEquals(1, installs);

        // The user ticks the guide's box on its last page and starts.
        AppRun.leaveGuide(activity, true);
        // Idles the looper so the pin request and its callback can run before the checks.
        AppRun.idle(10);
        assertTrue(AppRun.current() instanceof IndexPage);
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The pinned shortcut's intent holds SystemHelper.KEY_NAVI as the value of an extra under
        // the same key.
        assertEquals(SystemHelper.KEY_NAVI, pinned.get(0).getIntent().getStringExtra(SystemHelper.KEY_NAVI));
        // The toast text comes from the pin callback confirming that the shortcut was created.
        assertEquals("\"一键导航\"快捷方式已创建", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
