package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 59: the user centre's store item opens the in-app web page on the store's address; back leaves it. Its
 * message box opens the message list's address with the channel (the manifest's), version and city filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppWebPageJobTest {

    @Test
    public void storeAndMessageBoxOpenWebPages() {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_user_store);
        assertTrue(AppRun.current() instanceof ServicePage);
        WebView web = (WebView) a.findViewById(R.id.service_webview);
        assertEquals(ThirdPartyUrlConfigs.storeUrl, shadowOf(web).getLastLoadedUrl());

        PageManager.back();
        AppRun.idle();
        assertTrue(AppRun.current() instanceof UserCenterPage);

        FavoriteHomeJobTest.tapItem(a.findViewById(R.id.llyt_user_func), 3, 4); // 消息盒子
        assertTrue(AppRun.current() instanceof ServicePage);
        web = (WebView) a.findViewById(R.id.service_webview);
        assertEquals("http://life.navcorp.example/w/3in1/list.html?channel=local&version=820020013&city=北京市&useProduct=", shadowOf(web).getLastLoadedUrl()); // before a fix: the default position's city
    }
}
