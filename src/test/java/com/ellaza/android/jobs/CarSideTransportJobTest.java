package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.transport.TransportCarPage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 51 (car side): on the head unit (landscape start) "数据同步" offers USB or Wi-Fi; the Wi-Fi way sends the user to the Wi-Fi settings to join the phone's hotspot. A sync's download started shows the sync dialog on the Wi-Fi way and on the USB way. 我的 turned to portrait and back is as at the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CarSideTransportJobTest {

    @Test
    public void carWifiWayOpensWifiSettings() {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        // the rows only portrait fills (商城, 路况订阅, 扫码, ads) take no room in landscape
        for (int row : new int[] {R.id.v_user_store, R.id.v_tmcRss, R.id.v_swipe_code, R.id.v_user_ad_1}) {
            assertEquals(0, a.findViewById(row).getHeight());
        }
        // the screen turned to portrait and back: light with the account card in the title, then dark again as at the
        // start, the card shown in the page and 设置 only the landscape one
        View page = (View) AppRun.current().getViewer().getContentView().getParent();
        AppRun.turn(AppRun.controller, false);
        assertNull(page.getBackground());
        assertNotNull(AppRun.accountCard(a.getWindow().getDecorView()));
        AppRun.turn(AppRun.controller, true);
        assertEquals(a.getResources().getColor(R.color.bg_h), ((ColorDrawable) page.getBackground()).getColor());
        assertTrue(AppRun.accountCard(a.findViewById(R.id.user_center_content)).getHeight() > 0);
        assertSame(a.findViewById(R.id.tv_setting_land), AppRun.findText(a.getWindow().getDecorView(), "设置"));
        AppRun.click(a, R.id.v_transport);
        assertTrue(AppRun.current() instanceof TransportCarPage);
        AppRun.click(a, R.id.to_wifi_connect);
        assertTrue(AppRun.current() instanceof WiFiTransportPage);

        AppRun.click(a, R.id.tv_current_wifi);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

        Dialog wifiSync = syncStarted();
        PageManager.back();
        AppRun.click(a, R.id.to_usb_connect);
        assertTrue(AppRun.current() instanceof UsbTransportPage);
        assertNotSame(wifiSync, syncStarted());
    }

    /** The download of a sync started, as TransportDataSyncController announces it: the sync dialog shows; it is returned. */
    private static Dialog syncStarted() {
        EventManager.getInstance().sendToCycle(R.id.download_all_item_begin);
        AppRun.idle();
        Dialog sync = ShadowDialog.getLatestDialog();
        assertTrue(sync != null && sync.isShowing() && AppRun.findText(sync.getWindow().getDecorView(), "正在同步数据…") != null);
        return sync;
    }
}
