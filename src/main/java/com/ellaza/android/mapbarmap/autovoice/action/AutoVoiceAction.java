/*
 * Declares the action codes this controller uses for the auto voice feature. Initialisation, voice
 * recognition and POI search are plain 1 to 3, while the refresh code comes from ViewEventAbs's
 * serial id for AutoViewEvent's class name.
 */
package com.ellaza.android.mapbarmap.autovoice.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.mapbarmap.autovoice.view.AutoViewEvent;

public class AutoVoiceAction extends ActionControlAbs {

	//请求初始化所需数据
	public static final int INIT_ACTION = 1;
	//请求语音识别
	public static final int VOICE_IDENTIFY_ACTION = 2;
	//请求搜索poi
	public static final int SEARCH_POI_ACTION = 3;
	//搜索完毕，POI刷新
	public static final int SEARCH_REFRESH_ACTION = ViewEventAbs.getSerial_id(AutoViewEvent.class.getName());

	/**
	 * Passes both handles to ActionControlAbs unchanged and adds no behaviour.
	 */
	public AutoVoiceAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

}
