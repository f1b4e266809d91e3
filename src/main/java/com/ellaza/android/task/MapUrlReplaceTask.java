/*
 * Touches map-related singletons, applies the main-map voice setting, then posts the map URL
 * overrides and the rotate-gesture setting to the main handler. It finishes at once, so the posted
 * work runs after this task has already finished.
 */
package com.ellaza.android.task;

import com.ellaza.android.controller.FavoriteOverlayController;
import com.ellaza.android.controller.NaviBroadcastController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.camera.ElectronicEyeManager;
import com.ellaza.android.manager.camera.ElectronicEyeManager2;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.map.Real3d;
import com.ellaza.mapdal.TiUpdater;

public class MapUrlReplaceTask extends BaseTask {

	@Override
	public void doWork() {
		// The return values are discarded; these calls matter only for the initialization they
		// trigger.
		FavoriteOverlayController.SingletonHolder.INSTANCE.getMode();
		ElectronicEyeManager.getInstance();
		ElectronicEyeManager2.getInstance();
		NaviBroadcastController.getInstance().setMainMapVoicePlay(SettingPrefs.mainMapVoicePlay.get());
		
		// 通过handler延后执行，当前任务可立即结束
		GlobalUtil.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				String url = TestHelper.getInstance().getReplaceURL(UriType.BASIC_MAP);

				boolean mapRotateTag = SettingPrefs.rotateMap.get();
				MapManager.getInstance().getMapRenderer().enableOptionalGesture(3, mapRotateTag);

				// Each override is applied only when TestHelper returns a URL that
				// StringUtil.isNull rejects as empty, so a missing entry leaves the existing
				// prefix unchanged.
				if (!StringUtil.isNull(url)) {
					// The BASIC_MAP URL goes to index 0, the 3D URL to 2 and the TMC URL to 1, so
					// the call order does not follow the index order.
					MapManager.getInstance().setDataUrlPrefix(0, url);
				}

				url = TestHelper.getInstance().getReplaceURL(UriType.BASIC_MAP_3D);
				if (!StringUtil.isNull(url)) {
					MapManager.getInstance().setDataUrlPrefix(2, url);
				}
				
				url = TestHelper.getInstance().getReplaceURL(UriType.BASIC_TMC);
				if (!StringUtil.isNull(url)) {
					MapManager.getInstance().setDataUrlPrefix(1, url);
				}
				// The TMC timestamp URL and the MJO update URL go to TiUpdater and Real3d rather
				// than to MapManager prefixes.
				url = TestHelper.getInstance().getReplaceURL(UriType.BASIC_TMC_TIMESTAMP);
                if (!StringUtil.isNull(url)) {
					TiUpdater.getInstance().setUrlHost(url);
				}
				url = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_MJO);
				if (!StringUtil.isNull(url)) {
					Real3d.getInstance().setUrl(url);
				}
			}
		});

		finish();
	}

}
