package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.util.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Job 62: tapping a push notification whose extra names `page=MessageBox` brings the app forward on the message box.
 * The first fix of a start names its city, and 20 s later the device is tagged for that city's pushes: 北京, then
 * 上海 at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobTest {

    @Test
    public void notificationOpensMessageBox() throws InterruptedException {
        MainActivity a = AppRun.startToIndex();
        a.sendBroadcast(new Intent("com.ixintui.action.notification.CLICK").putExtra("com.ixintui.MESSAGE",
                "{\"title\":\"新消息\",\"content\":\"您有一条新消息\",\"extra\":\"{\\\"page\\\":\\\"MessageBox\\\"}\"}"));
        AppRun.idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("MessageBox", open.getStringExtra("page"));

        // the running activity takes the intent
        ReflectionHelpers.callInstanceMethod(a, "onNewIntent", ClassParameter.from(Intent.class, open));
        AppRun.idle();
        assertTrue(AppRun.current() instanceof ServicePage);
        WebView web = (WebView) a.findViewById(R.id.service_webview);
        assertEquals("http://life.navcorp.example/w/3in1/list.html?channel=" + AppUtils.getChannelName()
                + "&version=820020013&city=北京市&useProduct=", shadowOf(web).getLastLoadedUrl()); // before a fix: the default position's city

        AppRun.giveFix(a, 116.40374, 39.90990);
        assertTrue(AppRun.await(() -> AppSettings.cityNameTag.get() == 1100));
        ReflectionHelpers.setField(LocationManager2.getInstance(), "needPoiUpdate", true); // the next start's first fix
        AppRun.giveFix(a, 121.4737, 31.23037);
        assertTrue(AppRun.await(() -> AppSettings.cityNameTag.get() == 3100));
    }
}
