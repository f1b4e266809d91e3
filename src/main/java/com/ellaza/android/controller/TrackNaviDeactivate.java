/*
 * Runnable that turns NaviStatus.TRACK_NAVI off and then calls the controller's
 * adjustAnnotationOperation with true.
 */
package com.ellaza.android.controller;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, NaviStatus

class TrackNaviDeactivate
    implements Runnable
{

    final NaviStatusController controller;

    TrackNaviDeactivate(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        // The status is cleared before the controller call, so adjustAnnotationOperation runs with
        // TRACK_NAVI already inactive.
        NaviStatus.TRACK_NAVI.setActive(false);
        controller.adjustAnnotationOperation(true);
    }
}
