/*
 * Static share text, icon and link for the WeChat red envelope share; the link is built on first
 * request and then cached.
 */
package com.ellaza.android.mapbarmap.share;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.AndroidUtil;

public class ShareConfig {
	private static int weChatRedEnvelopeActivityShareIcon = R.drawable.ui8_wechat_hongbao_icon;
	private static String weChatRedEnvelopeActivityShareTitle = "微信红包无限领";
	private static String weChatRedEnvelopeActivityShareMessage = "亲，快来下载图吧导航一起领红包吧。";
	/**
	 * Null until getWeChatRedEnvelopeActivityShareUrl fills it.
	 */
	private static String weChatRedEnvelopeActivityShareUrl = null;
	
	public static int getWeChatRedEnvelopeActivityShareIcon() {
		return weChatRedEnvelopeActivityShareIcon;
	}
	
	public static String getWeChatRedEnvelopeActivityShareMessage() {
		return weChatRedEnvelopeActivityShareMessage;
	}
	
	public static String getWeChatRedEnvelopeActivityShareTitle() {
		return weChatRedEnvelopeActivityShareTitle;
	}
	
	public static String getWeChatRedEnvelopeActivityShareUrl() {
		// Built lazily once; later calls return the same string, so AndroidUtil.getMACBetter is
		// read only on the first call.
		if (null == weChatRedEnvelopeActivityShareUrl) {
			weChatRedEnvelopeActivityShareUrl = "http://r.share.example/webSystemConfigure/2014/5/27/100/20140527051429.html?imei="
					+ AndroidUtil.getMACBetter() + "&useProduct=mapbar_trinity";
		}
		
		return weChatRedEnvelopeActivityShareUrl;
	}
}
