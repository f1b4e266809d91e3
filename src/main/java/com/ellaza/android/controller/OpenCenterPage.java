/*
 * Runnable that, when executed, gets a new page from the controller's createCenterPage and opens
 * it with PageManager.go. The page is therefore built at execution time, not at construction.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.PageManager;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController

class OpenCenterPage
    implements Runnable
{

    final NaviStatusController controller;

    OpenCenterPage(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        PageManager.go(controller.createCenterPage());
    }
}
