/*
 * Scene proxy whose answers are fixed: a default orientation code of 1, a constant scene name, and
 * no support for its own configuration.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController

class PhoneSceneProxy extends Scene.AProxy
{

    final NaviStatusController controller;

    PhoneSceneProxy(NaviStatusController naviStatusController)
    {
        // Scene.AProxy is built with its no-argument constructor before the controller is stored.
        super();
        controller = naviStatusController;
    }

    @Override
    public int sceneDefaultOrientation()
    {
        return 1;
    }

    @Override
    public String sceneName()
    {
        // The name is a constant literal, the same for every instance.
        return "\u624b\u673a";
    }

    @Override
    public boolean isSupportOwnConfig()
    {
        return false;
    }
}
