/*
 * Event object typed by VoiceEventType that carries a ChatVoiceBean alongside whatever
 * BaseEventInfo holds.
 */
package com.ellaza.android.manager;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class ChatVoiceEvent extends BaseEventInfo<VoiceEventType>{
	
	/**
	 * Null until setChatVoiceBean is called.
	 */
	private ChatVoiceBean chatVoiceBean ;

	/**
	 * @return the chatVoiceBean
	 */
	public ChatVoiceBean getChatVoiceBean() {
		return chatVoiceBean;
	}

	/**
	 * @param chatVoiceBean the chatVoiceBean to set
	 */
	public void setChatVoiceBean(ChatVoiceBean chatVoiceBean) {
		this.chatVoiceBean = chatVoiceBean;
	}

}
