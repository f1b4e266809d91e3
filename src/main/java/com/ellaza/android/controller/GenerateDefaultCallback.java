/*
 * Runs the second half of creating the two default subscriptions. It receives the home-to-company
 * result, then subscribes the stored company-to-home bean through the controller with an inner
 * callback. Every end path dismisses the loading dialog and asks the controller to show the list.
 * The need-generate preference is cleared only when both subscriptions have succeeded.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.prefs.TmcRssPrefs;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;

class GenerateDefaultCallback implements TmcRssNetManager.StringCallback {

	final TMCRssController controller;
	final TMCRssBean inc2HomeBean;
	
	GenerateDefaultCallback(TMCRssController controller,
			TMCRssBean inc2HomeBean) {
		this.controller = controller;
		this.inc2HomeBean = inc2HomeBean;
	}
	
	@Override
	public void onSuccess(String itemId) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "home2Inc 生成成功, id>>>" + itemId);
		}
		// This inner callback sees the second request's outcome; only its success path marks
		// default generation as done in preferences.
		TmcRssNetManager.StringCallback callback = new TmcRssNetManager.StringCallback() {
			
			@Override
			public void onSuccess(String itemId) {
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "inc2Home 生成成功, id>>>" + itemId);
				}
				LoadingDialog.dismiss();
				TmcRssPrefs.clearNeedGenerate();
				controller.showRssList();
			}

			@Override
			public void onError(String msg) {
				if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
					Log.w(LogTag.TMCRSS, "inc2Home 生成失败>>>" + msg);
				}
				LoadingDialog.dismiss();
				ToastUtil.postShowLong(msg);
				controller.showRssList();
			}
		};
		
		// If this second subscribe fails, the first subscription stays on the server and the
		// need-generate flag stays set.
		controller.subscribe(inc2HomeBean, callback);
		
	}

	@Override
	public void onError(String msg) {
		// If the first request fails, the company-to-home bean is never sent.
		if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
			Log.w(LogTag.TMCRSS, "home2Inc 生成失败>>>" + msg);
		}
		LoadingDialog.dismiss();
		ToastUtil.postShowLong(msg);
		controller.showRssList();
	}

}
