/*
 * Runnable that sets the whole navigation status group from two flags captured at construction;
 * NAVIGATING is always turned on.
 */
package com.ellaza.android.controller;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController

class NaviStatusUpdate
    implements Runnable
{

    final boolean arMode;
    final boolean simulating;
    final NaviStatusController controller;

    NaviStatusUpdate(NaviStatusController naviStatusController, boolean simulating, boolean arMode)
    {
        controller = naviStatusController;
        this.simulating = simulating;
        this.arMode = arMode;
    }

    @Override
    public void run()
    {
        // REAL_NAVI and SIMULATING are always opposite. For example, simulating=true and
        // arMode=false gives REAL_NAVI off, SIMULATING on, AR_NAVI off and GPS_LOG_NAVI off.
        NaviStatus.REAL_NAVI.setActive(!simulating);
        NaviStatus.SIMULATING.setActive(simulating);
        NaviStatus.NAVIGATING.setActive(true);
        NaviStatus.AR_NAVI.setActive(arMode);
        // GPS_LOG_NAVI needs a real run with GPS debug data loaded. Because && short-circuits, the
        // engine is not queried while simulating.
        NaviStatus.GPS_LOG_NAVI.setActive(!simulating && controller.navigationEngine.isGpsDebugLoaded());
    }
}
