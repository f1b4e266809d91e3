/*
 * Runnable that sends one UMengAnalysis event under the Group_navi category with a fixed label.
 * GroupNaviPortraitEvent uses the same category, so only the label tells the two events apart.
 */
package com.ellaza.android.controller;

import com.umeng.social.UMengAnalysis;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController

class GroupNaviHorizontalEvent
    implements Runnable
{

    final NaviStatusController controller;

    GroupNaviHorizontalEvent(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        UMengAnalysis.sendEvent("Group_navi", "\u5f00\u59cb\u7fa4\u7ec4\u5bfc\u822a\u7684\u5c4f\u5e55\u6a21\u5f0f\uff1a\u5bfc\u822a\u6a2a\u5c4f");
    }
}
