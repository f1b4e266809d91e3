package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.service.WebPage;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 59: "关于" → terms opens the in-app web page; when the page can't load, its error view offers a retry that loads it again. */
@RunWith(RobolectricTestRunner.class)
public class WebTermsPageJobTest {

    @Test
    public void termsPageShowsErrorAndRetries() {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_user_about);
        AppRun.click(a, R.id.v_user_about_clause);
        assertTrue(AppRun.current() instanceof WebPage);
        WebView web = AppRun.find(a.getWindow().getDecorView(), WebView.class);
        assertEquals(ThirdPartyUrlConfigs.serviceTermsUrl, shadowOf(web).getLastLoadedUrl());

        // the host does not resolve: the web view reports the failed main page
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", ThirdPartyUrlConfigs.serviceTermsUrl);
        View retry = a.findViewById(R.id.retry);
        assertTrue(retry.isShown());
        retry.performClick();
        assertEquals(ThirdPartyUrlConfigs.serviceTermsUrl, shadowOf(web).getLastLoadedUrl());
        assertFalse(retry.isShown());
    }

}
