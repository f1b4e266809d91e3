/*
 * Runnable that sends one UMengAnalysis event in the Group_navi category with a fixed label. It
 * shares that category with GroupNaviHorizontalEvent and differs only in the label string.
 */
package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController

class GroupNaviPortraitEvent
    implements Runnable
{

    final NaviStatusController controller;

    GroupNaviPortraitEvent(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        UMengAnalysis.sendEvent("Group_navi", "\u5f00\u59cb\u7fa4\u7ec4\u5bfc\u822a\u7684\u5c4f\u5e55\u6a21\u5f0f\uff1a\u5bfc\u822a\u7ad6\u5c4f");
    }
}
