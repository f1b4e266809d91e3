package com.ellaza.android.controller;

import android.view.View;

import com.ellaza.android.intermediate.map.MapManager;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController

class ApplyMapVisibility
    implements Runnable
{

    final boolean hidden;
    final NaviStatusController controller;

    ApplyMapVisibility(NaviStatusController naviStatusController, boolean hidden)
    {
        controller = naviStatusController;
        this.hidden = hidden;
    }

    @Override
    public void run()
    {
        // Refresh and visibility always move together. Hidden disables refresh and sets visibility
        // to INVISIBLE, while shown enables refresh and sets visibility to VISIBLE.
        MapManager.getInstance().getMainMapView().enableRefresh(!hidden);
        MapManager.getInstance().getMainMapView().setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }
}
