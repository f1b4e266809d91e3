/*
 * Decides whether a search should go online or offline.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.preference.PreferenceManager;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;

/**
 * @title :在线离线的判断条件
 */
public class OnlineSearchControl {
	/**
	 * 判断当前是否为在线
	 */
	public static boolean isOnlineSearch(){
		// The stored preference defaults to true (online first). The result is online only when
		// that flag is true and the network is linked. Example: preference true with no connection
		// gives offline, and preference false always gives offline.
		boolean isOnlineType = PreferenceManager.getDefaultSharedPreferences(
				NaviApplication.getInstance()).getBoolean(
				"searchOnlineTypeSharedpreference", true);
			boolean isOnlineSearch;
			if(isOnlineType){
				if(NetInfoUtil.getInstance().isNetLinked()){
					isOnlineSearch=true;
				}else{
					isOnlineSearch=false;
				}
			}else{
				isOnlineSearch=false;
			}
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
				Log.d(LogTag.QUERY, "搜索优先模式 -->> 用户设置为："+(isOnlineType?"在线优先":"离线优先")+",网络情况为："+(NetInfoUtil.getInstance().isNetLinked()?"网络连接正常":"没有网络连接")+",搜索模式为："+(isOnlineSearch?"在线":"离线"));
			}
			return isOnlineSearch;
	}

}
