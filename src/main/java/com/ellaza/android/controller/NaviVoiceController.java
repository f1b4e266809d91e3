/*
 * Stops navigation speech, either unconditionally or only when neither navigation nor
 * electronic-eye cruising is active.
 */
package com.ellaza.android.controller;

import com.ellaza.navi.NaviSpeaker;

/**
 * 导航语音：导航结束时停止播报；状态变化后既不在导航也不在电子眼巡航时，清掉未播完的语音
 */
public class NaviVoiceController {

	private static final class InstanceHolder {
		private static final NaviVoiceController INSTANCE = new NaviVoiceController();
	}

	public static NaviVoiceController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private NaviVoiceController() {
	}

	public void stop() {
		NaviSpeaker.stop();
	}

	public void refresh() {
		// Speech is kept while either NAVIGATING or ELECTRONING is active; it is stopped only when
		// both are inactive.
		if (!NaviStatus.NAVIGATING.isActive() && !NaviStatus.ELECTRONING.isActive()) {
			NaviSpeaker.stop();
		}
	}
}
