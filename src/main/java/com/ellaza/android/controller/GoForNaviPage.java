package com.ellaza.android.controller;

import android.view.View;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController

class GoForNaviPage
    implements Runnable
{

    final boolean hidden;
    final NaviStatusController controller;

    GoForNaviPage(NaviStatusController naviStatusController, boolean hidden)
    {
        controller = naviStatusController;
        this.hidden = hidden;
    }

    @Override
    public void run()
    {
        // The page is pushed first, and then the map style is applied. When hidden, refresh is
        // disabled and visibility is set to INVISIBLE; otherwise refresh is enabled and visibility
        // is set to VISIBLE.
        PageManager.goForNavi(controller.createCenterPage());
        MapManager.getInstance().getMainMapView().enableRefresh(!hidden);
        MapManager.getInstance().getMainMapView().setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }
}
