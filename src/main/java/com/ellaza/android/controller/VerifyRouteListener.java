/*
 * Turns routing-engine events into a success or error call on the verification callback given by
 * the controller. Only COMPLETE, FAILED and CANCELLED events trigger a call. Any other event type
 * is ignored, so intermediate events produce nothing.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.RouteEventInfo;
import com.ellaza.android.manager.RouteEventType;
import com.ellaza.android.manager.tmcrss.TmcRssNetManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class VerifyRouteListener implements Listener.GenericListener {

	final TMCRssController controller;
	final TmcRssNetManager.Callback callback;
	
	VerifyRouteListener(TMCRssController controller,  TmcRssNetManager.Callback listener) {
		this.controller = controller;
		this.callback = listener; 
	}

	@Override
	public void onEvent(BaseEventInfo info) {
		onRouteEvent((RouteEventInfo) info);
	}

	public void onRouteEvent(RouteEventInfo eventInfo) {
		RouteEventType sourceEvent = eventInfo.getEvent();
		
		switch (sourceEvent) {
		case COMPLETE:
			// The "success" string is ignored by current callers, which only need the signal.
			callback.onSuccess("success");
			break;
		case FAILED:
			// fall through
		case CANCELLED:
			if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "失败原因:" + eventInfo.getTip());
			}
			// FAILED and CANCELLED give the same message; the engine's own tip is only logged.
			callback.onError(controller.planFailedText);
			break;
		default:
			break;
		}
	}
	
}
