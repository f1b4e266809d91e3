/*
 * Keeps a process-wide flag saying whether the left bar setting still has something new to show,
 * backed by one shared preference key.
 */
package com.ellaza.android.mapbarmap.map.view;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;

public class MapLeftBarSetter {
	private boolean init = false;
	private boolean newInfos = false;
	private boolean unused = true;
	private MapLeftBarSetter(){
		
	}
	
	private static final class InstanceHolder {
		private static final MapLeftBarSetter INSTANCE = new MapLeftBarSetter();
	} 
	public static MapLeftBarSetter getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Reads the preference once and caches it: the flag is true only while the key has never been
	 * written.
	 */
	public boolean updateState(){
		if(!init){
			// 如果是新用户，应该新功能为true
			newInfos = !InitPreferenceUtil.contains(NaviApplication
					.getInstance(), "mapleftbar_setting_new_info");
			init = true;
		}
		return newInfos;
	}
	public void saveValue(boolean value){
		InitPreferenceUtil.saveSharedBoolean(NaviApplication
							.getInstance(), "mapleftbar_setting_new_info", value);
		newInfos = false;
	}
}
