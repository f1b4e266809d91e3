package com.ellaza.android.jobs;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.WechatPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 53: the WeChat page (car layout) asks the WeChat service for the device's binding and shows its QR code, unbound; once a WeChat user has scanned it, the page shows the bound state. */
@RunWith(RobolectricTestRunner.class)
public class WechatLocationJobTest {

    @Test
    public void bindingCodeShownThenBoundUser() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_user_wechat);
        assertTrue(AppRun.current() instanceof WechatPage);
        assertTrue(a.findViewById(R.id.wechat_state_unbind).isShown());
        ImageView code = (ImageView) a.findViewById(R.id.wechat_qr_code);
        assertTrue(AppRun.await(() -> code.getDrawable() instanceof BitmapDrawable));

        // a WeChat user scans the code: the service's bind link for this device, shown as the QR code
        String scanned = ReflectionHelpers.getField(AppRun.current().getViewer(), "bindQrContent");
        AppRun.otherDevice(scanned + "&userID=wx1&nickName=%E5%B0%8F%E6%9D%8E&userImage=", null, null);
        PageManager.back();
        AppRun.idle();
        AppRun.click(a, R.id.v_user_wechat);
        assertTrue(AppRun.await(() -> a.findViewById(R.id.wechat_state_bind).isShown()));
    }
}
