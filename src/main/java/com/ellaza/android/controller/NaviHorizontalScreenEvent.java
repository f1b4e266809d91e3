/*
 * Runnable that sends one UMengAnalysis event in the navi category with a fixed label.
 * NaviPortraitScreenEvent uses the same category and differs only by its label.
 */
package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController

class NaviHorizontalScreenEvent
    implements Runnable
{

    final NaviStatusController controller;

    NaviHorizontalScreenEvent(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        UMengAnalysis.sendEvent("navi", "\u5f00\u59cb\u5bfc\u822a\u7684\u5c4f\u5e55\u6a21\u5f0f\uff1a\u5bfc\u822a\u6a2a\u5c4f");
    }
}
