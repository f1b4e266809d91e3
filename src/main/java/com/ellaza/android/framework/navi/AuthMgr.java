/*
 * Static front for the Auth singleton from the navigation data library. init fetches the instance
 * and initialises it with a data path and vehicle id. Every other method except getDataVersion
 * forwards to that instance, so init has to run first.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataMetadata;

public class AuthMgr {
	private AuthMgr(){}
	
	/**
	 * Set on the first init call and reused by later ones.
	 */
	private static Auth auth = null;
	
	public static int init(String naviDataPath, String vehicleUid) {
		if(auth == null)
			auth = Auth.getInstance();
		// -1 is what callers get when init throws, since the exception is only printed.
		int lc = -1;
		try {
			lc = auth.init(naviDataPath, vehicleUid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lc;
	}
	
	public static int getDataPermissionState(String dataId) {
		return auth.getDataPermissionState(dataId);
	}
	
	public static void cleanup(){
		auth.cleanup();
	}
	
	public static int checkLicense(){
		return auth.checkLicense();
	}

	public static boolean dataIsAvailable(String s){
		return auth.dataIsAvailable(s);
	}
	
	public static DataInfo[] getAllDataInfo(){
		return auth.getAllDataInfo();
	}
	
	public static int getDataInfo(String s, DataInfo di) throws Exception{
		return auth.getDataInfo(s, di);
	}
	
	public static void setListener(Auth.Listener obj){
		auth.setListener(obj);
	}
	
	public static void setServerUrlBase(String s){
		auth.setServerUrlBase(s);
	}	

	public static void updateLicense(){
		auth.updateLicense();
	}
	
	public static void updateLicenseWithParamString(String s){
		auth.updateLicenseWithParamString(s);
	}
	
	/**
	 * Reads metadata straight from NaviCore and does not depend on init.
	 */
	public static NaviDataMetadata getDataVersion(String path) {
		NaviDataMetadata navidata=NaviCore.getNaviDataMetadata(path);
		return navidata;
	}
	
	/**
	 * 加载证书
	 * @param s 证书路径 
	 * @return true 加载成功，false 加载失败
	 */
	public static boolean reloadLicense(String s) {
		return auth.reloadLicense(s);
	}



}
