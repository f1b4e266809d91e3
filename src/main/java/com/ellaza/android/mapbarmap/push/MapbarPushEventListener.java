package com.ellaza.android.mapbarmap.push;

import android.content.Context;

/**
 * 推送事件监听  广播事件转发
 */

public interface MapbarPushEventListener {
	
	/**
	 * 百度推送绑定回调
	 * @param context 上下文环境信息
	 * @param internetId 百度推送的userId
	 * @param channelId 信道标识
	 */
	public void onBindBaiduId(Context context, String internetId, String channelId);
	
	/**
	 * 爱心推token绑定回调
	 * @param context 上下文环境信息
	 * @param token 爱心推返回的token
	 */
	public void onBindToken(Context context, String token);
	
	/**
	 * 监听接收的消息
	 * @param context 上下文环境信息
	 * @param message 消息内容(json)
	 * @param extra 附加信息
	 */
	public void onMessage(Context context, String message, String extra);
	
	/**
	 * 监听点击卡片事件
	 * @param context 上下文环境信息
	 * @param title 卡片标题
	 * @param description 卡片描述信息
	 * @param customJson 自定义消息
	 */
	public void onBDNotifactionClick(Context context, String title, String description, String customJson);
	
	/**
	 * 监听爱心推点击卡片事件
	 * @param msg
	 */
	public void onIXinTuiNotifactionClick(Context context, String msg);
}
