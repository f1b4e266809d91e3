package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssLocalManager;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * Server reply for addTmcRss. On success the bean takes the id the server gave and is saved
 * locally before the caller hears of it.
 */
class AddTmcRssCallback implements TmcRssNetManager.StringCallback {

	final TMCRssController controller;
	final TMCRssBean bean;
	final TmcRssNetManager.StringCallback stringCallback;

	AddTmcRssCallback(TMCRssController controller, TMCRssBean bean,
			TmcRssNetManager.StringCallback stringCallback) {
		this.controller = controller;
		this.bean = bean;
		this.stringCallback = stringCallback;
	}

	@Override
	public void onSuccess(String itemId) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "添加订阅成功, id>>>" + itemId);
		}
		bean.setId(itemId);
		TmcRssLocalManager.Holder.instance.add(bean);
		stringCallback.onSuccess(itemId);
	}

	@Override
	public void onError(String msg) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
			Log.w(LogTag.TMCRSS, "添加订阅失败>>>" + msg);
		}
		stringCallback.onError(msg);
	}

}
