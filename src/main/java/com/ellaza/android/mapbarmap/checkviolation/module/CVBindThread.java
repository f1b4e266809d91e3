/*
 * Sends one JSON post with the push token, device key, app version code, user ids, device details,
 * push switch and every stored car, on a dedicated thread with its own Looper. run prepares the
 * Looper, then startBindTask builds the JSON and takes the user-sync path when logged in or the
 * local path otherwise. loop() keeps the thread alive until the response listener or
 * cancelLastRequest quits the Looper. mLooper and mapHttpHandler are shared with the caller's
 * thread through cancelLastRequest. On a "1000" status both paths set the "bindSucc" preference to
 * true and have CVTools update and save the cars.
 */
package com.ellaza.android.mapbarmap.checkviolation.module;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.view.act.Utils;
import com.ellaza.android.mapbarmap.push.DeviceKeyManager;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.ResponseListener;
import com.ellaza.android.net.HttpHandler.HttpRequestType;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CVBindThread extends Thread {
	private Context mContext;
	private HttpHandler mapHttpHandler;
	/**
	 * Volatile so that quitLooper, called from another thread, sees the Looper stored by run.
	 */
	private volatile Looper mLooper;
	private String mBaiduId;
	public CVBindThread(Context context,String baiduId){
		this.mContext = context;
		this.mBaiduId = baiduId;
	}

	/**
	 * 取消上一条网络请求
	 */
	public void cancelLastRequest() {
		// If run has not yet stored mLooper, only the request cancel takes effect here.
		if(mapHttpHandler != null) {
			mapHttpHandler.cancel(true);
		}
		quitLooper();
	}

	private void quitLooper() {
		// Reads the field once so the null check and quit() act on the same reference.
		Looper looper = mLooper;
		if(looper != null) {
			looper.quit();
		}
	}
	
	@Override
	public void run() {
		// The thread gets its own Looper before any request starts. loop() then runs only while a
		// request is pending and ends once it is answered or cancelled.
		Looper.prepare();
		mLooper = Looper.myLooper();
		startBindTask();
		// The loop starts only when a request was started. When the exit flag is set, the JSON is
		// rejected, or the user path returns early, run ends right away.
		if(mapHttpHandler != null){
			Looper.loop();
		}
	}
	
	/**
	 * 开始将push_token，设备key，version，车辆信息封装为json格式发送到服务端
	 */
	private void startBindTask(){
		// While FrameHelper.getExit() is true, nothing is built or sent.
		if(!FrameHelper.getExit()){
			String json = carToJson();
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> json length="+(json == null ? 0 : json.length()));
			}
			if(!StringUtil.isNull(json)){
				// Reset before sending, so "bindSucc" reads true only after a later "1000"
				// response.
				InitPreferenceUtil.saveSharedBoolean(mContext, "bindSucc", false);
				if(UserCenter.isLogin()){
					userCarSynch(json);
				}else{
					localCarSynch(json);
				}
			}			
		}
	}
	
	/**
	 * 本地车辆同步
	 * @param json
	 */
	private void localCarSynch(String json){
		// ISBANDCAR follows whether any car is stored and is written before the request, whatever
		// the response turns out to be.
		if(CVTools.getInstance().getAllCar().size() == 0){
			InitPreferenceUtil.saveSharedBoolean(mContext, Configs.ISBANDCAR, false);
		}else{
			InitPreferenceUtil.saveSharedBoolean(mContext, Configs.ISBANDCAR, true);
		}		
		HttpHandler http = new MapHttpHandler(mContext);
		http.setRequest(URLConfigs.CV_BIND_HPHM_URL, HttpRequestType.POST);
		if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
			Log.d(LogTag.PUSH, " -->> URLConfigs.CV_BIND_HPHM_URL="+URLConfigs.CV_BIND_HPHM_URL);
		}
		http.addParam("product", "mapbar_trinity");
		http.addParam("json", json);
		http.setCacheType(CacheType.NOCACHE);
		http.setGzipEnabled(false);
		http.setResponseListener(new ResponseListener() {
			@Override
			public void onResponse(int arg0, String arg1, byte[] result) {
				// Quitting first lets loop() in run return on every outcome, including non-200
				// codes and parse errors.
				quitLooper();
				if(arg0 != 200){					
					if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
						Log.d(LogTag.PUSH, " -->> \u540c\u6b65\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3aarg0="+arg0+",arg1="+arg1);
					}
				}else{
					JSONObject jObj;					
					try {
						String jsonStr = new String(result, "UTF-8");
						jObj = new JSONObject(jsonStr);
						if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
							Log.d(LogTag.PUSH, " -->> \u540c\u6b65\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a="+jObj);
						}
						if("1000".equals(jObj.getString("status"))){
							// Clears CVBindUserCenter's bind flag in memory and in preferences,
							// and stores a returned key only when the response has one.
							CVBindUserCenter.setBindSuccess(mContext,false);
							if(jObj.has("key")){
								DeviceKeyManager.getInstance().initKey(mContext, jObj.getString("key"));	
							}
							InitPreferenceUtil.saveSharedBoolean(mContext, "bindSucc", true);
							CVTools.getInstance().updateDefaultCar(false);
							CVTools.getInstance().saveCarInfoBeanChanged();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.execute();
		// Stored after execute so cancelLastRequest can cancel it, and so run sees a non-null
		// handler and enters loop().
		mapHttpHandler = http;
	}
	
	/**
	 * 向服务端同步用户车辆信息
	 */
	private void userCarSynch(String json){
		// The user path only sends once isCarSuccess is true, which bindUserCar sets after parsing
		// the server's car list, and unBindUserCar clears again.
		if(!CVBindUserCenter.isCarSuccess(mContext)){
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> \u7528\u6237\u540c\u6b65\u65f6\u6807\u8bb0\u4f4d\u9a8c\u8bc1=\u5931\u8d25");
			}
			return;
		}else{
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> \u7528\u6237\u540c\u6b65\u65f6\u6807\u8bb0\u4f4d\u9a8c\u8bc1=\u6210\u529f");
			}			
		}
		// With more than 10 cars no request is made, mapHttpHandler stays null and run does not
		// loop. For example, 11 cars send nothing, while 10 are sent. "bindSucc" stays false
		// either way.
		if(CVTools.getInstance().getAllCar().size() > 10){
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> \u8f66\u8f86\u4e2a\u6570\u8d85\u8fc710");
			}
		}else{
			HttpHandler http = new MapHttpHandler(mContext);
			http.setRequest(URLConfigs.CV_SYNCH_USER_URL, HttpRequestType.POST);
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> URLConfigs.CV_SYNCH_USER_URL="+URLConfigs.CV_SYNCH_USER_URL);
			}
			http.addParam("product", "mapbar_trinity");
			http.addParam("json", json);
			http.setCacheType(CacheType.NOCACHE);
			http.setGzipEnabled(false);
			http.setResponseListener(new ResponseListener() {
				@Override
				public void onResponse(int arg0, String arg1, byte[] result) {
					quitLooper();
					if(arg0 != 200){					
						if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
							Log.d(LogTag.PUSH, " -->> \u540c\u6b65\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3aarg0="+arg0+",arg1="+arg1);
						}
					}else{
						JSONObject jObj;					
						try {
							String jsonStr = new String(result, "UTF-8");
							jObj = new JSONObject(jsonStr);
							if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
								Log.d(LogTag.PUSH, " -->> \u540c\u6b65\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a="+jObj);
							}
							if("1000".equals(jObj.getString("status"))){
								CVTools.getInstance().updateDefaultCar(false);
								CVTools.getInstance().saveCarInfoBeanChanged();
								InitPreferenceUtil.saveSharedBoolean(mContext, "bindSucc", true);
							}
						} catch (UnsupportedEncodingException e) {
							if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
								Log.d(LogTag.PUSH, " -->> \u6570\u636e\u7f16\u89e3\u7801\u5f02\u5e38");
							}
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
								Log.d(LogTag.PUSH, " -->> json\u89e3\u6790\u5f02\u5e38");
							}
						}
					}
				}
			});
			http.execute();
			mapHttpHandler = http;
		}
	}
	
	/**
	 * 将所有车辆信息封装成接口需要的Json格式
	 * @return
	 */
	private String carToJson(){
		// Returns null on JSONException. startBindTask sends only when StringUtil.isNull rejects
		// the result.
		JSONObject json = new JSONObject();
		try {
			String token = InitPreferenceUtil.readSharedData(mContext, "tokenKey");
			String deviceKey = DeviceKeyManager.getInstance().getDeviceKey(mContext);
			int vision = AndroidUtil.getAppVersionCode(mContext);
			json.put("push_token", token);
			json.put("key", deviceKey);
			json.put("vision", String.valueOf(vision));
			json.put("userToken", UserCenter.getToken());
			json.put("userId", UserCenter.getId());
			json.put("baiduId", mBaiduId);
			json.put("imei", "imei:" + Utils.getIMEI(mContext) + ";mac:" + AndroidUtil.getMACSource());
			json.put("model", Build.MANUFACTURER + Build.MODEL);
			json.put("system", Build.VERSION.RELEASE);
			// The preference defaults to true. A true value is sent as "0" and a false value as
			// "1".
			if(InitPreferenceUtil.readSharedBoolean(FrameHelper.getAppContext(), "bd_push_switch", true)){
				json.put("carPushSwitch", "0");
			}else{
				json.put("carPushSwitch", "1");
			}
			JSONArray carListArr = new JSONArray();
			for (CarInfoBean obj : CVTools.getInstance().getAllCar()) {
				JSONObject jsonobj = new JSONObject();
				// hphm joins the city authority's addr with the car number.
				// CVBindUserCenter.getAdds and getCarNo split it back at the first character, so
				// addr "X" and number "12345" give "X12345".
				String carnum = obj.getCityAuthorityBean().getAddr() + obj.getCarNum();
				String cityCode = obj.getCityAuthorityBean().getCityCode();
				jsonobj.put("hphm", carnum);
				// The real classno and engineno are sent only when the city authority requires
				// them. Otherwise the fixed marker string is sent, and userCarJsonToCar compares
				// against that same string to restore the flags.
				if (obj.getCityAuthorityBean().isClass_()) {
					jsonobj.put("classno", obj.getClassno());
				} else {
					jsonobj.put("classno", "\u9009\u586b");
				}
				if (obj.getCityAuthorityBean().isEngine()) {
					jsonobj.put("engineno", obj.getEngineno());
				} else {
					jsonobj.put("engineno", "\u9009\u586b");
				}
				jsonobj.put("city", cityCode);
				jsonobj.put("change", obj.getChange());
				carListArr.put(jsonobj);
			}
			json.put("carList", carListArr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}
}
