package com.ellaza.android.statistics.api;

import android.content.Context;

import com.ellaza.android.statistics.DebugSwitch;
import com.ellaza.android.statistics.MobStat;

import java.util.HashMap;

/**
 * Static facade that forwards every call to MobStat and keeps no state of its own.
 */
public class MapbarMobStat {
	
	/** 百度推送SDK */
	public static final String PUSH_TYPE_BAIDU = "baidu";
	
	/** I信推送SDK */
	public static final String PUSH_TYPE_IXINTUI = "ixintui";
	
	/**
	 * 统计activity或fragment的页面停留
	 * 如果集成第三方SDK，保证该方法和第三方方法放在相同位置
	 * @param a	当前activity
	 * @param pagestr 页面名称
	 */
	public static void onResume(Context a, String pagestr){
		MobStat.onPageStart(a,pagestr);
	}
	
	/**
	 * 
	 * @param a	当前activity
	 */
	public static void onPause(Context a){
		MobStat.onPageEnd(a);
	}
	
	/**
	 * 
	 * @param a	当前activity
	 * @param eventId	事件名称
	 * @param label	事件标签
	 */
	public static void onEvent(Context a, String eventId, String label){
		// With no priority or duration given, priority 1 and duration 0 are sent.
		MobStat.onEvent(a,eventId, label, 1,0);
	}
	
	/**
	 * 
	 * @param a	当前activity
	 * @param eventId	事件名称
	 * @param label	事件标签
	 * @param priority	事件比例
	 */
	public static void onEvent(Context a, String eventId, String label, int priority){
		// Duration is fixed at 0 when only a priority is given.
		MobStat.onEvent(a,eventId, label, priority,0);
	}
	
	
	/**
	 * 
	 * @param a	当前activity或fragment
	 * @param eventId	自定义事件名称
	 * @param label	自定义事件标签名称
	 * @param duration	事件持续时间
	 */
	public static void onEvent(Context a, String eventId, String label, long duration) {
		// Overloads are chosen by argument type: onEvent(a, id, label, 5) picks the int priority
		// overload, while 5L picks this duration overload with priority 1.
		MobStat.onEvent(a,eventId, label, 1,duration);
	}
	
	/**
	 * 
	 * @param a	当前activity或fragment
	 * @param eventId 自定义事件名称
	 * @param m	属性名称与属性值的HashMap
	 */
	public static void onEventKv(Context a, String eventId, HashMap<String, String> m) {
		// Duration is sent as 0 when none is given.
		MobStat.onEventMap(a,eventId, m, 0);
	}
	
	/**
	 * 
	 * @param a	当前activity或fragment
	 * @param eventId	自定义事件名称
	 * @param m	属性名称与属性值的HashMap
	 * @param duration	事件持续时间
	 */
	public static void onEventKv(Context a, String eventId, HashMap<String, String> m, long duration) {
		MobStat.onEventMap(a,eventId, m, duration);
	}
	
	/**
	 * 终止统计，可以在APP退出前调用
	 * @param a
	 */
	public static void onTerminate(Context a){
		MobStat.saveTerminate(a);
	}
	
	/**
	 * 停止抓取崩溃日志
	 */
	public static void stopCatchError(){
		MobStat.disableCrashReport();
	}
	
	/**
	 * 异常上报
	 * @param a	当前activity或fragment
	 * @param errMsg	错误信息
	 */
	public static void onError(Context a, String errMsg) {
		MobStat.onErrorText(a, errMsg);
	}
	
	/**
	 * 错误上报
	 * @param a	当前activity或fragment
	 * @param e	Exception实例
	 */
	public static void onError(Context a, Exception e) {
		MobStat.onException(a, e);
	}
	
	/**
	 * 增加推送Id
	 * @param type	推送SDK类型
	 * @param id	推送SDK获取的推送Id
	 */
	public static void addPushId(String type, String id) {
		MobStat.addPushId(type, id);
	}
	
	/**
	 * 设置当前经纬度标签
	 * @param longitude	经度
	 * @param latitude	纬度
	 * @param altitude	海拔
	 * @param accuracy	精度
	 * @param capturetime	获取时间
	 * @param from	获取来源途径
	 */
	public static void setLocationInfo(double longitude, double latitude,
			double altitude, double accuracy, long capturetime, String from) {
		MobStat.updateLaunch(longitude, latitude, altitude, accuracy, capturetime, from);
	}
	
	/**
	 * 打开调试模式
	 */
	public static void enableDebug() {
		// Debug mode is only ever switched on here; this facade has no call that turns it off.
		DebugSwitch.setEnabled(true);
	}
	
	/**
	 * 设置渠道
	 * @param channel	渠道号
	 */
	public static void setChannel(String channel) {
		MobStat.setChannel(channel);
	}

	/**
	 * 允许统计（用户同意并完成存储初始化后调用）
	 * @param a	应用上下文
	 */
	public static void readyToStatistic(Context a) {
		MobStat.readyToStatistic(a);
	}

	/**
	 * 预先初始化统计，建立本次会话
	 * @param a	应用上下文
	 */
	public static void prestrain(Context a) {
		MobStat.prestrain(a);
	}
}
