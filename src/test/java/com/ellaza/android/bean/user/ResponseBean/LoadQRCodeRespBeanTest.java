/*
 * Checks how LoadQRCodeRespBean turns an HTTP status, a message and a UTF-8 JSON body into an
 * event on its data. A code-200 body that carries both a uid and an image yields RESPONSE_OK. The
 * same body without the image yields RESPONSE_ERROR, even though its code is 200.
 */
package com.ellaza.android.bean.user.ResponseBean;

import static org.junit.Assert.assertEquals;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The car's login QR code answer (job 41, QR-code login): a success counts only with both uid and image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadQRCodeRespBeanTest {

    @Before
    public void setUp() {
        // The Robolectric application is handed to GlobalUtil before each test, so any code that
        // parse reaches through GlobalUtil finds a context already set.
        GlobalUtil.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void qrCodeAnswerNeedsUidAndImage() {
        LoadQRCodeRespBean bean = new LoadQRCodeRespBean();
        bean.parse(200, "OK", body("{\"code\":200,\"data\":{\"uid\":\"u1\",\"imgBase64\":\"aGk=\"}}"));
        assertEquals(EnumResponseCode.RESPONSE_OK, bean.getData().getEvent());
        assertEquals("u1", bean.getData().getUid());

        // A fresh bean is used for the second case, so the first parse's uid and event cannot
        // carry over into it.
        LoadQRCodeRespBean noImage = new LoadQRCodeRespBean();
        noImage.parse(200, "OK", body("{\"code\":200,\"data\":{\"uid\":\"u1\"}}"));
        assertEquals(EnumResponseCode.RESPONSE_ERROR, noImage.getData().getEvent());
    }

    /**
     * parse takes raw bytes, as a response body would arrive, so each JSON string is encoded as
     * UTF-8 first.
     */
    private static byte[] body(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }
}
