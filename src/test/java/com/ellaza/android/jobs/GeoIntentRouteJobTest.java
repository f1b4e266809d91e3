package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 58 (outside links): another app's `geo:` link, resolved by the package manager, starts MainActivity;
 * after the consent OutCallAnalysisController shows the place once there is a GPS fix. A `nav:` link with a
 * via point, resolved the same way, reaches the running single-task MainActivity and plans the route; the
 * engine stand-in's route comes back and route browsing opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoIntentRouteJobTest {

    @Test
    public void geoLinkShowsThePlaceAndNavLinkPlansTheRoute() throws Exception {
        MainActivity a = AppRun.startToIndex(resolved(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.90872,116.39750,天安门"))));
        assertTrue(AppRun.current() instanceof IndexPage);   // no position yet: the place waits
        AppRun.giveFix(a, 116.40374, 39.90990);
        assertTrue(String.valueOf(a.findViewById(R.id.annotation_panel_top).getContentDescription()).startsWith("天安门"));
        assertTrue(a.findViewById(R.id.id_floating_bubble_index_page).isShown());   // 到这去

        Intent nav = resolved(new Intent(Intent.ACTION_VIEW, Uri.parse("nav:天安门,116.39750,39.90872"))
                .putStringArrayListExtra("viaPois", new ArrayList<>(Arrays.asList("北京站,116.42180,39.90246"))));
        AppRun.newIntent(a, nav);
        AppRun.idle(2);
        assertTrue(String.valueOf(AppRun.current()), AppRun.current() instanceof RouteBrowsePage);
        assertEquals(3990872, NaviDataManager2.getInstance().getSelectedRoute().getEndPoi().getLat());
    }

    /** The intent as the system delivers it: to the activity the package manager resolves it to (MainActivity, single task). */
    private static Intent resolved(Intent link) {
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        return link.setClassName(target.packageName, target.name);
    }
}
