/*
 * Feeds JSON location messages to the WeChat manager's parser. It checks that coordinates, name
 * and binding come out, that empty coordinates read as zero, and that a missing bindInfo throws
 * JSONException. The last test saves a user, runs a device query answered "bind" and checks that
 * the saved user is still there.
 */
package com.ellaza.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.AppRun;
import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.bean.wechat.WechatUserInfoBean;
import com.ellaza.android.prefs.WechatPrefs;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location message WeChat sends to the device (`wechat_message`, push "bind"), and the binding service's answers. */
@RunWith(RobolectricTestRunner.class)
public class WechatManagerTest {

    /**
     * A bindInfo object appended to the messages; the message left without it is rejected.
     */
    private static final String BIND = "\"bindInfo\":{\"userID\":\"w1\",\"nickName\":\"小王\",\"userImage\":\"\"}";

    @Test
    public void readsLocationAndBinding() throws Exception {
        WechatReceiveBean bean = WechatManager.getInstance().parseReceiveMessage(
                "{\"type\":\"location\",\"locationInfo\":{\"lat\":\"39.90872\",\"lon\":\"116.39742\",\"name\":\"天安门\"}," + BIND + "}");
        // The coordinates come in as JSON strings and are read as doubles, compared within 1e-9.
        assertEquals(39.90872, bean.getLocationInfo().getLat(), 1e-9);
        assertEquals(116.39742, bean.getLocationInfo().getLon(), 1e-9);
        assertEquals("天安门", bean.getLocationInfo().getName());
        assertEquals("w1", bean.getBindInfo().getUserID());
    }

    @Test
    public void emptyCoordinatesAreZeroAndNameIsOptional() throws Exception {
        WechatReceiveBean bean = WechatManager.getInstance().parseReceiveMessage(
                "{\"type\":\"location\",\"locationInfo\":{\"lat\":\"\",\"lon\":\"\"}," + BIND + "}");
        // Empty strings for lat and lon parse to 0 instead of failing, and a locationInfo with no
        // name gives null.
        assertEquals(0, bean.getLocationInfo().getLat(), 0);
        assertNull(bean.getLocationInfo().getName());
    }

    @Test(expected = JSONException.class)
    public void messageWithoutBindingIsRejected() throws Exception {
        WechatManager.getInstance().parseReceiveMessage(
                "{\"type\":\"location\",\"locationInfo\":{\"lat\":\"1\",\"lon\":\"2\"}}");
    }

    @Test
    public void answerOtherThanUnbindKeepsSavedUser() throws Exception {
        AppRun.startToIndex();
        WechatUserInfoBean user = new WechatUserInfoBean();
        user.setUserID("w1");
        WechatPrefs.saveWechatUser(user);
        AtomicReference<WechatManager.ResultStatus> result = new AtomicReference<>();
        // The answer reaches the callback as a ResultStatus stored in the reference, and await
        // waits until it is set.
        WechatManager.getInstance().queryDeviceInfo("bind", result::set);
        assertTrue(AppRun.await(() -> result.get() != null));
        // After the bind answer, the user saved before the query is still w1.
        assertEquals("w1", WechatPrefs.getWechatUser().getUserID());
    }
}
