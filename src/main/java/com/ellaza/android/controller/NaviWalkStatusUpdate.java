/*
 * Runnable that sets NaviStatus.NAVI_WALK active or inactive to the flag captured at construction,
 * taking effect when executed.
 */
package com.ellaza.android.controller;

class NaviWalkStatusUpdate
    implements Runnable
{

    final boolean enabled;
    final NaviStatusController controller;

    NaviWalkStatusUpdate(NaviStatusController naviStatusController, boolean enabled)
    {
        controller = naviStatusController;
        this.enabled = enabled;
    }

    @Override
    public void run()
    {
        NaviStatus.NAVI_WALK.setActive(enabled);
    }
}
