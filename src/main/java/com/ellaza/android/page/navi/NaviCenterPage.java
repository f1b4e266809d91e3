/*
 * Navigation center page, shown transparently over the page stack. On back it first runs the
 * normal back handling, then force-exits a simulated navigation that is not in AR mode. Last, it
 * decides from the current NaviStatus flags whether the back key stays enabled.
 */
package com.ellaza.android.page.navi;

import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.navi.NaviCenterViewer;

/**
 * 导航中心页面
 */
@PageSetting(
        value = NaviCenterViewer.class,
        flag = 1,
        transparent = true,
        through = true,
        tags = { 17, 18 }
)
public class NaviCenterPage extends MainContainerPage {
    @Override
    public void onBack() {
        super.onBack();

        if (NaviStatus.SIMULATING.isActive() && !NaviStatus.AR_NAVI.isActive()) {
            // The check keeps the message from being logged unless debug logging is enabled for
            // PAGE_STACK.
            if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
                Log.i(LogTag.PAGE_STACK, "现在是 NaviCenterViewer 调用 exitOrFinishSafe 方法");
            }
            NaviStatusController.InstanceHolder.instance.exitNaviWithConfig(ExitNaviConfig.getForceExitConfigInstance(true));
        }

        // Back is disabled only while real, non-AR navigation is actively navigating; any other
        // combination, AR navigation included, re-enables it.
        if (NaviStatus.REAL_NAVI.isActive() && NaviStatus.NAVIGATING.isActive() && !NaviStatus.AR_NAVI.isActive()) {
            // 正常导航的时候禁止使用返回键
            setBackable(false);
        } else {
            setBackable(true);
        }
    }
}
