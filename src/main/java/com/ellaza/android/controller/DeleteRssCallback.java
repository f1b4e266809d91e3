/*
 * Receives the result of a subscription delete request. On success it removes the entry with the
 * returned id from the local subscription store. On error it shows the message in a toast and
 * sends the delete-failed event through the controller.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.manager.tmcrss.TmcRssLocalManager;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;
import com.ellaza.android.util.ToastUtil;

class DeleteRssCallback implements TmcRssNetManager.StringCallback {

	final TMCRssController controller;
	
	DeleteRssCallback(TMCRssController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onSuccess(String itemId) {
		TmcRssLocalManager.Holder.instance.removeById(itemId);
	}

	@Override
	public void onError(String msg) {
		// String.valueOf turns a null message into the text "null" before it is shown.
		ToastUtil.postShowLong(String.valueOf(msg));
		controller.sendEvent(R.id.delete_rss_info_failed);
	}
	
}
