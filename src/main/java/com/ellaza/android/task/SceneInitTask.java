/*
 * Asks SceneController to query the scene state, then finishes at once.
 */
package com.ellaza.android.task;

import com.ellaza.android.controller.SceneController;

/**
 * Description: 场景相关
 */
public class SceneInitTask extends BaseTask {
    @Override
    public void doWork() {
        SceneController.InstanceHolder.INSTANCE.querySceneState();
        finish();
    }
}
