package com.ellaza.android.controller;

import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;

/**
 * Result of verifyRoutePlan for updateRssWithListener. After a passed check only the fields of
 * the update type are sent to the server; the server reply goes to listener.
 */
class UpdateRssCallback implements TmcRssNetManager.Callback<String, String> {

	final TMCRssController controller;
	final TMCRssController.UpdateType updateType;
	final TMCRssBean bean;
	final TmcRssNetManager.Callback<TMCRssBean, String> listener;

	UpdateRssCallback(TMCRssController controller, TMCRssController.UpdateType updateType,
			TMCRssBean bean, TmcRssNetManager.Callback<TMCRssBean, String> listener) {
		this.controller = controller;
		this.updateType = updateType;
		this.bean = bean;
		this.listener = listener;
	}

	@Override
	public void onSuccess(String result) {
		TmcRssNetManager netManager = TmcRssNetManager.Holder.instance;
		switch (updateType) {
			case TIME:
				netManager.updateTime(bean, listener);
				break;
			case POIS:
				netManager.updatePois(bean, listener);
				break;
			case PUSHABLE:
				netManager.updatePushable(bean, listener);
				break;
			default:
				netManager.updateSubscription(bean, listener);
				break;
		}
	}

	@Override
	public void onError(String msg) {
		listener.onError(msg);
	}

}
