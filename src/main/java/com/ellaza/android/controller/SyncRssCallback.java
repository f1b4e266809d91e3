/*
 * Handles the reply to the full subscription fetch started by the controller's syncRss. It casts
 * the untyped result to a bean list or an error string. Both outcomes clear the controller's
 * syncingServer flag and dismiss the loading dialog. They then rerun the default-subscription
 * check and the list display, which both wait on that flag.
 */
package com.ellaza.android.controller;

import android.support.annotation.Nullable;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssLocalManager;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.prefs.TmcRssPrefs;
import com.ellaza.android.util.LoadingDialog;

import java.util.List;

class SyncRssCallback implements TmcRssNetManager.Callback {

	final TMCRssController controller;
	
	SyncRssCallback(TMCRssController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onError(Object pMsg) {
		onSyncFailed((String) pMsg);
	}

	@Override
	public void onSuccess(Object rssList) {
		onSynced((List<TMCRssBean>) rssList);
	}
		
	public void onSynced(@Nullable List<TMCRssBean> rssList) {
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "syncRss 同步成功");
		}
		// A null or empty server list leaves the local store as it was instead of overwriting it.
		if (rssList != null && rssList.size() != 0) {
			if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "同步成功，将数据存到本地");
			}
			TmcRssLocalManager.Holder.instance.saveList(rssList);
		}
		// This must be cleared before checkDefaultRss, which skips its work while a sync is marked
		// as running.
		controller.syncingServer = false;
		LoadingDialog.dismiss();
		// The need-sync preference is cleared only here, so after a failure the next syncRss call
		// fetches again.
		TmcRssPrefs.clearNeedSync();
		controller.checkDefaultRss();
		controller.showRssList();
	}
		
	/**
	 * The message is only logged, and no toast is shown on failure.
	 */
	public void onSyncFailed(String pMsg) {
		controller.syncingServer = false;
		LoadingDialog.dismiss();
		if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "syncRss 同步失败 msg>>>" + pMsg);
		}
		controller.checkDefaultRss();
		controller.showRssList();
	}

}
