/*
 * Runnable that sets NaviStatus.NAVI_RELATED inactive when executed, reversing NaviRelatedActivate
 * without logging.
 */
package com.ellaza.android.controller;

class NaviRelatedDeactivate
    implements Runnable
{

    final NaviStatusController controller;

    NaviRelatedDeactivate(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        NaviStatus.NAVI_RELATED.setActive(false);
    }
}
