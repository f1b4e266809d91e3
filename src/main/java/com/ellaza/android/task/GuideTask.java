/*
 * Launch step that shows the main view and, when needed, the first-run guide. It refreshes
 * ViewUtils2 state, adds a launcher shortcut and posts showMainView to GlobalUtil's Handler. It
 * opens NaviGuidePage only in portrait, when a guide is needed and the current scene is not OBU.
 * In that case the task is left unfinished here; otherwise it finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.util.SystemHelper;
import com.ellaza.android.util.ViewUtils2;

import java.io.Serializable;

public class GuideTask extends BaseTask {
    @Override
    public void doWork() {
        if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
            Log.d(LogTag.LAUNCH, " -->> guideTask开始执行");
        }

        ViewUtils2.refresh(GlobalUtil.getContext());
        SystemHelper.addLauncherShortcut(MainActivity.getInstance());
        boolean isPortrait = !LayoutUtils.isNotPortrait();
        boolean isFirstReleaseShow = ViewUtils2.checkGuideNeeded(GlobalUtil.getContext());

    	boolean isOBUScene = SceneController.InstanceHolder.INSTANCE.isCurrentScene(Scene.OBU);
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)GlobalUtil.getMainActivity()).showMainView();
            }
        });


        if (isPortrait && isFirstReleaseShow && !isOBUScene) {
            PageManager.go(new NaviGuidePage());
        } else {
            finish();
        }



    }

    /**
     * Callback for when the guide closes. Extending Serializable lets implementations be
     * serialized.
     */
    public interface GuideCloseListener extends Serializable {
        void onGuideClose();
    }
}
