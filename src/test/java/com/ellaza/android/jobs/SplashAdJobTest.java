/*
 * Seeds the state an earlier run leaves for a splash ad, then starts MainActivity with Robolectric
 * and goes through the consent and guide screens to reach the ad page. The ad's database row and
 * its image file are written before the activity is built. The file path comes from
 * AdManager.buildFilePath with the same bean that was inserted, so the row and the file agree. The
 * tap's outgoing view intent is read from the activity's shadow, and idling afterwards lets the
 * start continue to the index page.
 */
package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.manager.ads.AdManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.AdDataProviderUtil;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.ad.NaviAdPage;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: with a splash ad cached by an earlier run, the start shows NaviAdPage; tapping the ad opens its link and the start goes on to the index page. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdJobTest {

    @Test
    public void cachedAdIsShownAndItsTapOpensTheLink() throws Exception {
        // What an earlier run's saveAdverts/downloadAdFile left: a row in the ad table and its image.
        AdvertiseBean ad = new AdvertiseBean();
        ad.setAdverType("1");
        ad.setAdverFile1Url("https://adsp.example/adv/spring.png");
        // The name comes from AdManager's own builder, so the row records the name the app derives
        // for this bean.
        ad.setAdverFileName(AdManager.buildFileName(ad));
        ad.setJumpLink("https://adsp.example/landing");
        // The start and end stamps lie far on either side of the run's clock, so the ad's time
        // window covers it.
        ad.setStartTime("20000101000000");
        ad.setEndTime("20991231235959");
        AdDataProviderUtil.insert(RuntimeEnvironment.getApplication(), ad);
        File image = new File(AdManager.buildFilePath(ad));
        // The parent folders are created first, because FileOutputStream cannot create a file in a
        // directory that does not exist.
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Any decodable image is enough; an 8x8 PNG keeps the file small.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // These permissions are granted before the activity is built, so the start can run without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle(5) lets the start's posted work run before the agree button is looked up.
        AppRun.idle(5);
        AppRun.click(activity, R.id.btn_agree);
        AppRun.leaveGuide(activity, false);
        assertTrue(AppRun.current() instanceof NaviAdPage);

        AppRun.click(activity, R.id.iv_ad_view);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://adsp.example/landing", link.getDataString());
        AppRun.idle(5);
        assertTrue(AppRun.current() instanceof IndexPage);
    }
}
