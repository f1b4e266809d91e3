/*
 * Keeps WeChat data in a separate "wechat" preferences file. The user's id, avatar and nickname
 * are saved and restored together through WechatUserInfoBean, and each defaults to null. A
 * location message string, which defaults to "", grows by one new entry placed at its front each
 * time appendLocationMessage is called with a location.
 */
package com.ellaza.android.prefs;

import android.content.Context;

import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.bean.wechat.WechatUserInfoBean;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 微信相关的持久化。
 */
public class WechatPrefs {
	private static SharedPreferencesWrapper wechatPrefs = new SharedPreferencesWrapper(GlobalUtil.getContext(), "wechat", Context.MODE_PRIVATE);

	/**
	 * 用户id
	 */
	private final static StringPreferences wechatUserId = new StringPreferences(wechatPrefs, "wechat_userId", null);
	/**
	 * 头像地址
	 */
	private final static StringPreferences wechatImage = new StringPreferences(wechatPrefs, "wechat_image", null);
	/**
	 * 昵称
	 */
	private final static StringPreferences wechatNickname = new StringPreferences(wechatPrefs, "wechat_nickname", null);
	/**
	 * 消息
	 */
	private final static StringPreferences wechatMessage = new StringPreferences(wechatPrefs, "wechat_message", "");

	/** 保存微信用户信息 */
	public static void saveWechatUser(final WechatUserInfoBean bean) {
		// A null bean is the clearing path: the three entries are written as null rather than
		// removed.
		if (bean == null) {
			// 清空
			wechatUserId.set(null);
			wechatImage.set(null);
			wechatNickname.set(null);

		} else {
			wechatUserId.set(bean.getUserID());
			wechatImage.set(bean.getUserImage());
			wechatNickname.set(bean.getNickName());
		}
	}

	/** 获取微信用户信息 */
	public static WechatUserInfoBean getWechatUser() {
		WechatUserInfoBean bean = null;
		String id = wechatUserId.get();
		// The id alone decides the result, so a stored image or nickname without an id still
		// yields null.
		if (StringUtil.isEmpty(id)) {
			bean = null;
		} else {
			String image = wechatImage.get();
			String nick = wechatNickname.get();
			bean = new WechatUserInfoBean();
			bean.setUserID(id);
			bean.setUserImage(image);
			bean.setNickName(nick);

		}
		// The result is null when no id is present; otherwise it is a new bean built from the
		// three stored values.
		return bean;
	}

	/** 获取微信消息 */
	public static String getWechatMessage() {
		return wechatMessage.get();
	}

	/**
	 * 记录位置消息
	 * 
	 * @param locBean
	 */
	public static void appendLocationMessage(final WechatReceiveBean.LocationBean locBean) {
		String msg = "";
		// A null location resets the whole message to "".
		if (locBean == null) {
			// 为空时清空消息
		} else {
			// Each entry is lat_lon_name followed by ";", placed before the existing text. For
			// example, lat 39.9, lon 116.4 and name A on an empty message give "39.9_116.4_A;". A
			// second call with B then gives "x_y_B;39.9_116.4_A;", where x and y are B's lat and
			// lon.
			msg = locBean.getLat() + "_" + locBean.getLon() + "_" + locBean.getName() + ";" + wechatMessage.get();
		}
		wechatMessage.set(msg);
	}

}
