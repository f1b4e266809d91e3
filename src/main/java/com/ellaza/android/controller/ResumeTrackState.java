/*
 * Runnable that turns back on one tracking status, chosen by which view the controller reports as
 * in front.
 */
package com.ellaza.android.controller;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, NaviStatus

class ResumeTrackState
    implements Runnable
{

    final NaviStatusController controller;

    ResumeTrackState(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        // The electron-eye check comes first, so if both checks hold, only TRACK_ELECTRON_EYE is
        // set. If neither holds, no status changes.
        if (controller.isFrontElectronEye())
        {
            NaviStatus.TRACK_ELECTRON_EYE.setActive(true);
        } else
        if (controller.isFrontNavi2())
        {
            NaviStatus.TRACK_NAVI.setActive(true);
            return;
        }
    }
}
