/*
 * Runnable that, when executed, sets NaviStatus.AR_NAVI active or inactive to match the flag fixed
 * at construction.
 */
package com.ellaza.android.controller;

class ArNaviStatusUpdate
    implements Runnable
{

    final boolean enabled;
    final NaviStatusController controller;

    ArNaviStatusUpdate(NaviStatusController naviStatusController, boolean enabled)
    {
        controller = naviStatusController;
        this.enabled = enabled;
    }

    @Override
    public void run()
    {
        NaviStatus.AR_NAVI.setActive(enabled);
    }
}
