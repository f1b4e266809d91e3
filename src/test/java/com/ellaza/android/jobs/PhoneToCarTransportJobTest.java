package com.ellaza.android.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.manager.transport.TransportConfig;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.transport.TransportMobileUserHelperPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 51: user centre "数据同步" opens the phone side, which opens its local server for the car; the helper page opens. */
@RunWith(RobolectricTestRunner.class)
public class PhoneToCarTransportJobTest {

    @Test
    public void phoneSideListensAndOpensHelper() throws Exception {
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_transport);
        assertTrue(AppRun.current() instanceof TransportPhonePage);
        // no car has connected: the "not connected" hint shows
        assertTrue(a.findViewById(R.id.rl_transport_unconnect).isShown());

        // the server starts on its own thread on the first free port of the list
        int port = TransportConfig.SERVER_PORTS[0];
        for (int i = 0; i < 50 && TransportServerController.InstanceHolder.INSTANCE.isPortAvailable(port); i++) {
            Thread.sleep(100);
        }
        assertFalse(TransportServerController.InstanceHolder.INSTANCE.isPortAvailable(port));

        AppRun.click(a, R.id.btn_user_helper);
        assertTrue(AppRun.current() instanceof TransportMobileUserHelperPage);
    }
}
