/*
 * Runnable that sets NaviStatus.GROUP_NAVI active or inactive according to the flag captured at
 * construction; the change takes effect only when the runnable executes.
 */
package com.ellaza.android.controller;

class GroupNaviStatusUpdate
    implements Runnable
{

    final boolean enabled;
    final NaviStatusController controller;

    GroupNaviStatusUpdate(NaviStatusController naviStatusController, boolean enabled)
    {
        controller = naviStatusController;
        this.enabled = enabled;
    }

    @Override
    public void run()
    {
        NaviStatus.GROUP_NAVI.setActive(enabled);
    }
}
