/*
 * Runnable that moves electron-eye tracking from tracked to untracked in one run:
 * TRACK_ELECTRON_EYE is cleared first, then UNTRACK_ELECTRON_EYE is set.
 */
package com.ellaza.android.controller;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, NaviStatus

class UntrackElectronEyeActivate
    implements Runnable
{

    final NaviStatusController controller;

    UntrackElectronEyeActivate(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        NaviStatus.TRACK_ELECTRON_EYE.setActive(false);
        NaviStatus.UNTRACK_ELECTRON_EYE.setActive(true);
    }
}
