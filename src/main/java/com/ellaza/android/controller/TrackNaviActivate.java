/*
 * Runnable that sets NaviStatus.TRACK_NAVI active when executed, with no other side effect.
 */
package com.ellaza.android.controller;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, NaviStatus

class TrackNaviActivate
    implements Runnable
{

    final NaviStatusController controller;

    TrackNaviActivate(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        NaviStatus.TRACK_NAVI.setActive(true);
    }
}
