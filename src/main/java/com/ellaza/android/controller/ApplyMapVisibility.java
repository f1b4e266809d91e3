package com.ellaza.android.controller;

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
        // to 4, while shown enables refresh and sets visibility to 0.
        MapManager.getInstance().getStyleConfig().enableRefresh(!hidden);
        MapManager.getInstance().getStyleConfig().setVisibility(hidden ? 4 : 0);
    }
}
