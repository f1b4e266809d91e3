/*
 * Scene proxy wrapper that passes the given Scene.AProxy to its SceneController.ASceneProxy
 * superclass and reports the static SceneController.supportedScenes as its scenes.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, SceneController

class SupportedScenesProxy extends com.ellaza.android.controller.SceneController.ASceneProxy
{

    final NaviStatusController controller;

    SupportedScenesProxy(NaviStatusController naviStatusController, com.ellaza.android.mapbarmap.core.scene.Scene.AProxy proxy)
    {
        super(proxy);
        controller = naviStatusController;
    }

    @Override
    public Scene[] getScenes()
    {
        // The shared array itself is returned, so writing into the result changes it for every
        // caller.
        return SceneController.supportedScenes;
    }
}
