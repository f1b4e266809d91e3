package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.user.WechatPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 53: the WeChat page (car layout) shows the unbound state and asks the WeChat service for a binding code; unreachable, it says so. */
@RunWith(RobolectricTestRunner.class)
public class WechatLocationJobTest {

    @Test
    public void wechatPageAsksForBindingCode() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity a = AppRun.startToIndex();
        AppRun.click(a, R.id.tv_my);
        AppRun.click(a, R.id.v_user_wechat);
        assertTrue(AppRun.current() instanceof WechatPage);
        assertTrue(a.findViewById(R.id.wechat_state_unbind).isShown());

        String failed = "连接失败，请检查网络后重试！";
        for (int i = 0; i < 50 && !failed.equals(AppRun.toastText()); i++) {
            Thread.sleep(100);
            AppRun.idle();
        }
        assertEquals(failed, AppRun.toastText());
    }

    /** The app's toast is one shared Toast with its own TextView. */

}
