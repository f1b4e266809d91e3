/*
 * Feeds LoadQRCodeRespBean.parse an HTTP code, a reason and a JSON body, then checks the status it
 * sets, the data it fills and the toast it shows. Toasts appear only after posted work runs, so
 * each test idles the main looper before reading ShadowToast or AppRun.toastText.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.AppRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.view.CustomToast;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** How the account service's answers become statuses and messages (job 41: login, register, SMS, QR code), shown through the QR-code answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbsRespBeanTest {

    @Before
    public void setUp() {
        GlobalUtil.setContext(RuntimeEnvironment.getApplication());
        CustomToast.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void serverCodeInABadRequestBecomesItsStatus() {
        LoadQRCodeRespBean bean = new LoadQRCodeRespBean();
        // An HTTP 400 still has its body read: code 1003 maps to RESPONSE_PHONE_EXISTED, which
        // becomes both the status and the data's event, and no toast is shown.
        bean.parse(400, "Bad Request", body("{\"code\":1003,\"message\":\"\"}"));
        assertEquals(EnumResponseCode.RESPONSE_PHONE_EXISTED, bean.getStatus());
        assertEquals(EnumResponseCode.RESPONSE_PHONE_EXISTED, bean.getData().getEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unknownServerCodeIsAFailureToldWithItsCode() {
        LoadQRCodeRespBean bean = new LoadQRCodeRespBean();
        // A code with no mapping becomes RESPONSE_ERROR, and the toast names that code, 7777.
        bean.parse(200, "OK", body("{\"code\":7777}"));
        assertEquals(EnumResponseCode.RESPONSE_ERROR, bean.getStatus());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("操作失败。错误码：7777", AppRun.toastText());
    }

    @Test
    public void otherHttpCodeIsToldWithoutReadingTheBody() {
        LoadQRCodeRespBean bean = new LoadQRCodeRespBean();
        // Any other HTTP code, here 500, skips the body: the uid in it stays unset, and the toast
        // names the HTTP status instead.
        bean.parse(500, "Server Error", body("{\"code\":200,\"data\":{\"uid\":\"u\",\"imgBase64\":\"i\"}}"));
        assertEquals(EnumResponseCode.RESPONSE_ERROR, bean.getStatus());
        assertNull(bean.getData().getUid());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络错误，状态码为：500", AppRun.toastText());
    }

    /**
     * Bodies are passed to parse as UTF-8 bytes.
     */
    private static byte[] body(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }


}
