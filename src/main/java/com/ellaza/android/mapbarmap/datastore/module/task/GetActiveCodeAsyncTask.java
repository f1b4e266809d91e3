/*
 * Decides whether an activation-code campaign is open for this install and records the result on
 * the application object. In the background it either posts the device's identifiers to a server
 * or, when offline, replays the last saved server reply. Each reply is read by parseJsonStr into
 * an ActiveCodeAvailable, then checked by parseJson for code, app version, campaign flag and time
 * window before the application's flags are set. The caller's handler gets message 0 whenever
 * parseJson runs, so callers should read the application flags after that message.
 */
package com.ellaza.android.mapbarmap.datastore.module.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.ellaza.android.framework.util.MD5Util;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.datastore.module.data.ActiveCodeAvailable;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActiveCodeAsyncTask extends AsyncTask<Void, Void, Void>{
		/**
		 * The server's activity_flag must equal this value exactly for the campaign checks to
		 * pass.
		 */
		private String activity_flag = "tq1115";
		/**
		 * Preference key for the last server reply that was read successfully; the offline path
		 * reads it back.
		 */
		private String KEY = "GetActiveCodeTask";
		private Context mContext;
		private Handler mHandler;
		private NaviApplication app;
		public GetActiveCodeAsyncTask(Context c,Handler handler) {
			mContext = c;
			mHandler = handler;
			// Cast so that campaign results can be written to application-wide state that outlives
			// this task.
			app = (NaviApplication) mContext.getApplicationContext();
		}
		
		
		public static   int   getVersionCode(Context ctx)   
	    {   
	        // Stays 0 when the package lookup fails, so parseJson then compares "0" against the
	        // server version.
	        int versionCode = 0;   
	        try 
	        {   
	            //获取软件版本号，对应AndroidManifest.xml下android:versionCode   
	        	PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	            versionCode = pi.versionCode;   
	        } catch (PackageManager.NameNotFoundException e) 
	        {  
	            e.printStackTrace();   
	        }   
	        return versionCode;   
	    } 
		
		/**
		 * Copies each known field only when the reply has it, so missing fields keep the object's
		 * defaults. Malformed JSON is logged and the partly filled object is returned, never null.
		 */
		private ActiveCodeAvailable parseJsonStr(String strValue){
			ActiveCodeAvailable obj = new ActiveCodeAvailable();
			try {
				JSONObject jsonObject = new JSONObject(strValue);
				 if(jsonObject.has("code"))
				 {
					 String code = jsonObject.getString("code");
					 obj.setCode(code);
				 }
				 if(jsonObject.has("activity_flag"))
				 {
					 String activity_flag = jsonObject.getString("activity_flag");
					 obj.setActivity_flag(activity_flag);
				 }
				 
				 if(jsonObject.has("startTime"))
				 {
					 String startTime = jsonObject.getString("startTime");
					 obj.setStartTime(startTime);
				 }
				 if(jsonObject.has("endTime"))
				 {
					 String endTime = jsonObject.getString("endTime");
					 obj.setEndTime(endTime);
				 }
				 if(jsonObject.has("version"))
				 {
					 String version = jsonObject.getString("version");
					 obj.setVersion(version);
				 }
				 if(jsonObject.has("dataType"))
				 {
					 int dataType = jsonObject.getInt("dataType");
					 obj.setDataType(dataType);
				 }
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}
		
		private void parseJson(String strResult){
			ActiveCodeAvailable obj = parseJsonStr(strResult);	
			// Only code "200" runs the full checks. "8010" marks the web entry with no version,
			// flag or time test, and any other code changes nothing.
			if("200".equals(obj.getCode())){
				// The version test compares strings, not numbers: versionCode 25 against server
				// "24" gives "25".compareTo("24") = 1, which passes. A missing server version
				// fails the whole check.
				int versionCode = getVersionCode(mContext);
				/* 版本判断 */
				if((obj.getVersion() != null) && (("" + versionCode).compareTo(obj.getVersion()) >= 0)
						/*活动标识判断*/
						&& activity_flag.equals(obj.getActivity_flag())){
					/*活动时间判断*/
					String startTime,endTime;
					// The pattern is fixed-width and zero-padded, so string comparison with the
					// server's times orders them in time, as long as the server sends the same
					// format.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					startTime = obj.getStartTime();
					endTime = obj.getEndTime();
					String currentTime = String.valueOf(sdf.format(new Date()));
					if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){ 
					    Log.d(LogTag.PUSH, "------currentTime=----" + currentTime);
					}
					
					// The data type is stored once version and flag match, even when the current
					// time falls outside the window.
					app.setDataType(obj.getDataType());
					// Both bounds are inclusive, and a missing start or end time leaves both flags
					// unset.
					if( startTime != null && endTime != null &&currentTime.compareTo(startTime)>=0 && currentTime.compareTo(endTime)<=0){
						app.setbACActivityWeb(true);
						if("200".equals(obj.getCode()))
						     app.setbACActivityEnable(true);
					}
				}
			}else if("8010".equals(obj.getCode())){
				app.setDataType(obj.getDataType());
	       	 app.setbACActivityWeb(true);
			}
			// Sent after every parse, whatever the outcome, so it tells the handler that checking
			// has finished, not that it succeeded.
			mHandler.sendEmptyMessage(0);
		}
		
		 private void requestACAvailable(){
	   		 String imei = LicenseCheck.changeImei(AndroidUtil.getIdentifyId());
			 String mac = AndroidUtil.getMACSource();
			 // The auth value is the MD5 of the first non-empty identifier, the MAC before the
			 // converted IMEI, joined to a fixed suffix. When both are empty, only the suffix is
			 // hashed.
			 String auth = "";
			 if(!StringUtil.isNull(mac)) {
				 auth = MD5Util.getMD5String(mac + "AUTH_SALT_PLACEHOLDER");
			 }else if(!StringUtil.isNull(imei)) {
				 auth = MD5Util.getMD5String(imei + "AUTH_SALT_PLACEHOLDER");
			 }else {
				 auth = MD5Util.getMD5String("AUTH_SALT_PLACEHOLDER");
			 }
			 
			 HttpHandler http = new MapHttpHandler(mContext);
			 http.setRequest(URLConfigs.AC_AVAILABLE_URL, HttpHandler.HttpRequestType.POST);
			 http.addParam("product_flag", "android_trinity");
			 http.addParam("imei", imei);
			 http.addParam("mac", mac);
			 http.addParam("channel_flag", app.getChannel());
			 http.addParam("auth", auth);
			 http.setCacheType(HttpHandler.CacheType.NOCACHE);
			 http.setGzipEnabled(false);
			 http.setResponseListener(new HttpHandler.ResponseListener() {
				@Override
				public void onResponse(int response, String responseHeader,
						byte[] result) {
					String resultStr = "";
					// Only HTTP 200 bodies are saved and parsed. Other statuses leave the flags
					// untouched and send no handler message.
					if(response == 200){
						try {
							resultStr = new String(result,"UTF-8");
							resultStr = resultStr.trim();
							// Saved before parsing, so the offline branch of doInBackground can
							// replay this reply later.
							InitPreferenceUtil.saveSharedData(mContext, KEY, resultStr);
							parseJson(resultStr);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}	
					}
					
				}
			});
			 http.execute();
		 }
		@Override
		protected Void doInBackground(Void... params) {
			// With no saved reply, the offline branch parses nothing, and the handler gets no
			// message.
			NetInfoUtil info = NetInfoUtil.getInstance();
			if(info.isNetLinked()){
			    requestACAvailable();
			}else{
			    String strvalue = InitPreferenceUtil.readSharedData(mContext, KEY);
			    if(!StringUtil.isNull(strvalue)){
					parseJson(strvalue);
			    }
			}
			return null;
		}
	}
