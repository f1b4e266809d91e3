/*
 * Routes each intent that opens the app to the map screen. A "mapbar" URI is first checked against
 * the version code in its periphery JSON, and a mismatch closes the activity without opening
 * anything. Navigation shortcuts, push notifications and third-party VIEW intents each put their
 * data into the static Config, Configs or MapViewHandle state. Then the first of up to ten running
 * tasks whose top activity belongs to this package is brought forward, or else MapViewActivity is
 * started. Every path ends by finishing this activity, which shows no screen of its own.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.view.MapViewHandle;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.Config;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OutCallActivity extends Activity {
	private String pushAction = "com.ellaza.android.mapbarmap.push";
	private String naviShortCut = "com.ellaza.android.mapbarmap.navishortcut";
	/*
	 * 周边包 版本号
	 */
	private String peripheryVersionCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    NaviApplication.getMyView(getLayoutInflater());
		super.onCreate(savedInstanceState);
		System.out.println("Configs.isRunning==>" + Configs.isRunning);
		if (getIntent().getAction() != null) {
			System.out.println("action==>" + getIntent().getAction());
		}
		Bundle bundle = getIntent().getExtras();
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			String s = String.valueOf(getIntent().getData());
			Log.ds(LogTag.MAP," -->>  data=" + s);
    	}
		// When Configs.isRunning is set, the close broadcast goes out before any routing is done.
		if (Configs.isRunning) {
			Intent mIntent = new Intent("com.ellaza.android.mapbarmap.closeReceiver");
			sendBroadcast(mIntent);
		}
		
		// An incompatible periphery version ends here; every other intent goes to one of the four
		// routes below.
		if (! versionController(getIntent())) {
			finish();
		} else {

			if(naviShortCut.equals(getIntent().getAction())){
				// Any case that does not find a stored address still opens the map, with
				// Config.poiObject and Config.isOneKeyNavi cleared; this covers a missing bundle
				// or name, or a flag other than 1 or 2.
				if(bundle!=null && !StringUtil.isNull(bundle.getString("name")) && !StringUtil.isNull(bundle.getInt("flag")))
				{
					int flag=bundle.getInt("flag");
					String offenName=bundle.getString("name");
					if(flag==1){
						// Flag 1 looks the name up with argument 3 and flag 2 with argument 5; a
						// found address is stored for one-key navigation.
						POIObject OfftenAddress=FavoriteProviderUtil.getOffenAddress(this, offenName, 3, -1);
						if(OfftenAddress!=null){
							Config.poiObject=OfftenAddress;
							Config.isOneKeyNavi=true;
							startMapViewActivity();
						}
						else{
							Config.poiObject=null;
							Config.isOneKeyNavi=false;
							startMapViewActivity();
						}
					}
					else if(flag==2){
						POIObject OfftenAddress=FavoriteProviderUtil.getOffenAddress(this, offenName, 5, -1);
						if(OfftenAddress!=null){
							Config.poiObject=OfftenAddress;
							Config.isOneKeyNavi=true;
							startMapViewActivity();
						}
						else{
							Config.poiObject=null;
							Config.isOneKeyNavi=false;
							startMapViewActivity();
						}
					}else{
						Config.poiObject=null;
						Config.isOneKeyNavi=false;
						startMapViewActivity();
					}
				}
				else{
					Config.poiObject=null;
					Config.isOneKeyNavi=false;
					startMapViewActivity();
				}
			}
			else if (pushAction.equals(getIntent().getAction())) {
				// A push intent without pushFlag finishes without opening any screen.
				if(bundle!=null && !StringUtil.isNull(bundle.getString("pushFlag")))
				{
					// Clears all push fields first, so values left by an earlier push never mix
					// with this one.
					Configs.isPush = false;
					Configs.pushFlag = null;
					Configs.pushContent = null;
					Configs.pushTitle = null;
					String pushFlag = bundle.getString("pushFlag");
					String pushContent = bundle.getString("pushContent");
					// Flag "1" keeps only the content, flag "2" also keeps the title, and any
					// other flag leaves the push fields cleared but still opens the app.
					if(pushFlag.equals("1")){
						Configs.isPush = true;
						Configs.pushFlag = pushFlag;
						if(!StringUtil.isNull(pushContent)){
							Configs.pushContent = pushContent;
						}
						startMapActivityFromPush();
					}else if(pushFlag.equals("2")){
						Configs.isPush = true;
						Configs.pushFlag = pushFlag;
						if(!StringUtil.isNull(pushContent)){
							Configs.pushContent = pushContent;
						}
						if(!StringUtil.isNull(bundle.getString("pushTitle"))){
							Configs.pushTitle = bundle.getString("pushTitle");
						}
						startMapActivityFromPush();
					}else{
						startMapActivityFromPush();
					}
				}
				else{
					finish();
				}

			} else if ("android.intent.action.VIEW".equals(getIntent().getAction())) {// 第三方调用.
				startMapViewActivityFromNo();
			} else {//正常启动

				Config.poiObject=null;
				Config.isOneKeyNavi=false;
				startMapViewActivity();
			}
		}
	}

	/**
	 * 此函数确定程序在特定版本下进入。
	 */
	private boolean versionController(Intent intent) {
		// Only URIs with the "mapbar" scheme are checked; a missing periphery parameter, bad JSON
		// or an empty version code all let the launch go on.
		boolean canGoNext = true; 
		Uri uri = intent.getData();
		if (uri != null) {
			String scheme = uri.getScheme();		
	
			if ("mapbar".equals(scheme)) {
				String periphery = uri.getQueryParameter("periphery");
				parsePeripheryJson(periphery);
				if (!complateCodeAndName()) {
					canGoNext = false;
				}			
			}
		}
		return canGoNext;
	}

	/**
	 * 启动MapViewActivity.
	 */
	private void startMapViewActivity() {
		// getRunningTasks(10) looks at no more than ten tasks; a task counts as this app's when
		// its top activity class name starts with the package name and is not OutCallActivity
		// itself.
		String packageName = OutCallActivity.this.getPackageName();
		String className = OutCallActivity.this.getClass().getName();
		ActivityManager am = (ActivityManager) OutCallActivity.this .getSystemService(Context.ACTIVITY_SERVICE);		
	
		List<RunningTaskInfo> taskList = am.getRunningTasks(10);
		if(taskList!=null && taskList.size()>0){
			for(int i=0;i<taskList.size();i++){
					RunningTaskInfo taskInfo = taskList.get(i);
					String appName = taskInfo.topActivity.getClassName();
					if(appName.startsWith(packageName)&&  !appName.equals(className)){					
						Intent mainIntent = new Intent();
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mainIntent.setComponent(taskList.get(i).topActivity);
						startActivity(mainIntent);
						finish();
						// goToNavi is called on the existing map view after its activity is
						// brought forward, using the poiObject stored by the shortcut branch.
						if(Config.isOneKeyNavi&&Configs.mapViewEvent!=null){
							Configs.mapViewEvent.goToNavi();
						}
						return;						
					}
				}
		 }
			// With no matching task, a fresh MapViewActivity is started instead.
			Intent mainIntent = new Intent();
      mainIntent.setAction(Intent.ACTION_MAIN);
      mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
      mainIntent.setClass(this, MapViewActivity.class);
			startActivity(mainIntent);
			finish();
	}
	/**
	 * 推送启动打开页面
	 */
	private void startMapActivityFromPush() {
		// Uses the same task search as startMapViewActivity but has no one-key navigation step.
		String packageName = OutCallActivity.this.getPackageName();
		String className = OutCallActivity.this.getClass().getName();
		ActivityManager am = (ActivityManager) OutCallActivity.this .getSystemService(Context.ACTIVITY_SERVICE);
	
			List<RunningTaskInfo> taskList = am.getRunningTasks(10);
			if(taskList!=null && taskList.size()>0){
				for(int i=0;i<taskList.size();i++){
					RunningTaskInfo taskInfo = taskList.get(i);
					String appName = taskInfo.topActivity.getClassName();
					if(appName.startsWith(packageName)&& !appName.equals(className)){
						Intent mainIntent = new Intent();
						mainIntent.setAction(Intent.ACTION_MAIN);
						mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
						mainIntent.setComponent(taskList.get(i).topActivity);
						startActivity(mainIntent);
						finish();
						return;
					}
				}			
			 }
		 
		 	Intent mainIntent = new Intent();
		 	mainIntent.setAction(Intent.ACTION_MAIN);
		 	mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		 	mainIntent.setClass(this, MapViewActivity.class);
			startActivity(mainIntent);
			finish();
	}

	/**
	 * Messages that StringUtil.isNull rejects produce no toast.
	 */
	public void showToast(String msg) {
		if (!StringUtil.isNull(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} 
	}
	/**
	 * 第三方调用时启动MapViewActivity，并传递outCall事件
	 */
	private void startMapViewActivityFromNo() {
		// Forwards a third-party VIEW intent. If a running task is found and
		// MapViewHandle.mapViewHandle exists, the original intent goes straight to outCall after
		// isShowOutCall is cleared. Otherwise the same intent is retargeted to MapViewActivity and
		// started, so its data and extras arrive unchanged.
		String packageName = OutCallActivity.this.getPackageName();
		String className = OutCallActivity.this.getClass().getName();
		ActivityManager am = (ActivityManager) OutCallActivity.this .getSystemService( Context.ACTIVITY_SERVICE);		
	
		List<RunningTaskInfo> taskList = am.getRunningTasks(10);
		if(taskList!=null && taskList.size()>0){
			for(int i=0;i<taskList.size();i++){
					RunningTaskInfo taskInfo = taskList.get(i);
					String appName = taskInfo.topActivity.getClassName();
					if(appName.startsWith(packageName)&&  !appName.equals(className)){
						Intent mainIntent = new Intent();
						mainIntent.setAction(Intent.ACTION_MAIN);
						mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
						mainIntent.setComponent(taskList.get(i).topActivity);
						startActivity(mainIntent);
						finish();
						if(MapViewHandle.mapViewHandle!=null){
							MapViewHandle.isShowOutCall = false;
							MapViewHandle.mapViewHandle.outCall(getIntent(), MapViewHandle.act_temp);
						}else{
							Intent in= getIntent();
							in.setClass(OutCallActivity.this, MapViewActivity.class);
							startActivity(in);
							finish();
						}
						return;						
					}
				}
		 }
			Intent in= getIntent();
			in.setClass(OutCallActivity.this, MapViewActivity.class);
			startActivity(in);
			finish();
	}
	/**
	 * 检测正式包与周边包的版本控制是否符合
	 */
	private  boolean complateCodeAndName() {
		// Returns true when no periphery version code was parsed; otherwise it returns the result
		// of comparing the app's version code with it through StringUtil.complayStringVersionCode.
		boolean codeAndNameIsRational = true;
		String s = ",SystemCode:"+ AndroidUtil.getAppVersionCode(NaviApplication.getInstance()) +"  perpheryVersionCode:"+peripheryVersionCode;
		android.util.Log.d("TEMP", " -->> " + s);
		if (!TextUtils.isEmpty(peripheryVersionCode)) {
			if (!StringUtil.complayStringVersionCode(AndroidUtil.getAppVersionCode(NaviApplication.getInstance()),peripheryVersionCode)) {
				codeAndNameIsRational = false;
			}
		}
		return codeAndNameIsRational;
	}

	/**
	 * 解析周边包的版本号
	 */
	private void parsePeripheryJson(String parseJson) {
		// Expects an object with a "limit" object holding "versionCode"; a JSONException is
		// printed and leaves peripheryVersionCode as it was, which is null on a fresh launch.
		android.util.Log.d("TEMP", " -->> parseJson:" + parseJson);
		if (!TextUtils.isEmpty(parseJson)) {
			JSONObject json;
			try {
				json = new JSONObject(parseJson);
				JSONObject limitObj = json.getJSONObject("limit");
				peripheryVersionCode = limitObj.getString("versionCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
