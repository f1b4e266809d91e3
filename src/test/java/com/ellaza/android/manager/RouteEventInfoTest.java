/*
 * Builds failed route events around engine error codes and checks the tip text. Code 11 has its
 * own message, while 42 shows the raw code. An app failure code replaces both the tip and the
 * error code. Cancel has a tip, but start has none.
 */
package com.ellaza.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellaza.navi.RouterErrorInfo;
import org.junit.Test;

/** The route failure message the app shows (jobs 23, 24, 28): the app's own check code wins over the engine's. */
public class RouteEventInfoTest {

    /**
     * A FAILED event carrying the given engine code, with no app failure code set.
     */
    private static RouteEventInfo failed(int engineCode) {
        RouteEventInfo info = new RouteEventInfo();
        info.setEvent(RouteEventType.FAILED);
        RouterErrorInfo error = new RouterErrorInfo();
        error.errCode = engineCode;
        info.setRouterErrorInfo(error);
        return info;
    }

    @Test
    public void engineCodesAndTheAppsOwnChecks() {
        assertEquals("起点无数据权限", failed(11).getTip());
        assertEquals("错误码:42", failed(42).getTip());

        RouteEventInfo endUnusable = failed(11);
        // The engine's code 11 is still attached, yet the app's end-point code decides both the
        // tip and getErrorCode.
        endUnusable.setFailureCode(RouteEventInfo.FAILED_END);
        assertEquals("算路失败，终点不可用", endUnusable.getTip());
        assertEquals(RouteEventInfo.FAILED_END, endUnusable.getErrorCode());
    }

    @Test
    public void onlyFailureAndCancelHaveATip() {
        RouteEventInfo cancelled = new RouteEventInfo();
        cancelled.setEvent(RouteEventType.CANCELLED);
        assertEquals("取消算路", cancelled.getTip());
        RouteEventInfo started = new RouteEventInfo();
        started.setEvent(RouteEventType.STARTED);
        assertNull(started.getTip());
    }
}
