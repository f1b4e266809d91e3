/*
 * Runnable that marks NaviStatus.NAVI_RELATED active and logs that change under the ROUTE tag when
 * debugging is on.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, NaviStatus

class NaviRelatedActivate
    implements Runnable
{

    final NaviStatusController controller;

    NaviRelatedActivate(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        NaviStatus.NAVI_RELATED.setActive(true);
        // The info call is skipped unless ROUTE is loggable at DEBUG, even though the message
        // itself goes through Log.i.
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG))
        {
            Log.i(LogTag.ROUTE, "\u5bfc\u822a\u76f8\u5173\u72b6\u6001 NAVI_RELATED.setActive(true)");
        }
    }
}
