package com.ellaza.android.mapbarmap.ad.view;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.net.HttpHandler;

public class MapOldADSwitchSetter {
	private MapOldADSwitchSetter(){
		
	}
	
	public static MapOldADSwitchSetter getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	public void init(){
		// 距上次查询超过一天才重新询问
		if(System.currentTimeMillis() > 86400000L + getSwitchTime()){
			// 86400000 ms is 24 hours, so the server is asked again only once a full day has
			// passed since the last answer was saved.
			checkGone();
		}
	}
	
	/**
	 * 向服务器询问旧版开机广告开关
	 */
	private void checkGone() {
		HttpHandler http = new MapHttpHandler(NaviApplication.getInstance());
		http.setRequest(URLConfigs.CHECK_AD_URL, HttpHandler.HttpRequestType.POST);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int resCode, String responseStatusLine,
					byte[] buffer) {
				try {
					if (resCode == 200) {
						String s = new String(buffer, "gbk");
						if(s != null && !s.equalsIgnoreCase("")){
							String[] strarray = s.split("\\|");
							// Uses the second-to-last '|' field. A body with fewer than two fields
							// throws, the catch below swallows it, and nothing is saved, so the
							// next init asks again.
							if (strarray[strarray.length-2].equalsIgnoreCase("1")) {
								/* 是否停止开机广告后续的广告 */
								MapOldADSwitchSetter.this.saveSwitch(true,System.currentTimeMillis());
							}else{
								// Any value other than "1" (case-insensitive) stores false.
								MapOldADSwitchSetter.this.saveSwitch(false,System.currentTimeMillis());
							}
						}
					}
				} catch (Exception e) {
					
				}
			}

			
		});
		http.execute();
	}
	
	/**
	 * 是否关闭旧版开机广告  注意:此方法不用会调,否则频繁调用会把查看时间改掉导致无限无法显示的问题
	 * @param e
	 * @param times
	 */
	private void  saveSwitch(boolean e,long times){
		// The flag and the time are saved together, and only after a parsed answer. A non-200
		// reply or a failure leaves both as they were.
		InitPreferenceUtil.saveSharedBoolean(NaviApplication.getInstance(), SP_KEY_SWITCH, e);
		InitPreferenceUtil.saveSharedLong(NaviApplication.getInstance(), SP_KEY_TIME, times);
	}
	
	/**
	 * 上次开机广告查看时间是什么时候
	 * @return
	 */
	private long getSwitchTime() {
		return InitPreferenceUtil.readSharedLong(NaviApplication.getInstance(), SP_KEY_TIME);
	}
	
	/**
	 * 是否显示旧版开机广告
	 * @return
	 */
	public boolean  getSwitch(){
		// Reads true until a server answer has been saved.
		return InitPreferenceUtil.readSharedBoolean(NaviApplication.getInstance(), SP_KEY_SWITCH, true);
	}
	
	
	/**
	 * Holder class: the instance is created on first getInstance, and class loading makes that
	 * creation thread-safe.
	 */
	private static final class InstanceHolder{
		private static final MapOldADSwitchSetter INSTANCE = new MapOldADSwitchSetter();  
	}
	
	private static final String SP_KEY_TIME = "MAP_AD_SAVE_TIME";
	private static final String  SP_KEY_SWITCH = "SP_KEY_SWITCH";
}
