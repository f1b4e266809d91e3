/*
 * Keeps two flags for the logged-in user, car sync done and bind done, each held in a static field
 * and a preference. It also fetches that user's car list from the server. bindUserCar posts the
 * device key and user credentials, parses the returned carList into cars marked non-local, saves
 * them through CVTools and reports a CVBindUserResult to the listener. unBindUserCar clears the
 * car flag and deletes the user's cars. CVBindThread's user path checks isCarSuccess, so it sends
 * nothing until bindUserCar has stored a parsed list.
 */
package com.ellaza.android.mapbarmap.checkviolation.module;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.CityAuthorityBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.push.DeviceKeyManager;
import com.ellaza.android.mapbarmap.push.MapbarPushManager;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.net.UserHttpHandler;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.ResponseListener;
import com.ellaza.android.net.HttpHandler.HttpRequestType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 违章模块用户中心交互类
 *
 */
public class CVBindUserCenter {
	/** -->> 是否有必要重新向产品服务同步设备信息 */
	private static boolean isCarSuccess = false;
	/** -->> 绑定是否已经成功 */
	private static boolean isBindSuccess = false;
	
	/**
	 * 是否有必要重新向产品服务同步设备信息
	 * @return
	 */
	public static boolean isCarSuccess(Context context){
		// A true static value wins. When it is false the preference is read, so after a restart,
		// with the static reset to false, the saved value still applies.
		if(isCarSuccess){
			return isCarSuccess;
		}else{
			return InitPreferenceUtil.readSharedBoolean(context, "userCarSuccKey", false);
		}
	}
	
	/**
	 * 是否有必要重新向产品服务同步设备信息
	 * @param context
	 * @param isSuccess
	 */
	public static void setCarSuccess(Context context,boolean isSuccess){
		isCarSuccess = isSuccess;
		InitPreferenceUtil.saveSharedBoolean(context, "userCarSuccKey", isSuccess);
	}
	
	/**
	 * 绑定是否已经成功
	 * @param context
	 * @return
	 */
	public static boolean isBindSuccess(Context context){
		// Same lookup as isCarSuccess: the static flag if true, otherwise the preference.
		if(isBindSuccess){
			return isBindSuccess;
		}else{
			return InitPreferenceUtil.readSharedBoolean(context, "userBindSuccKey", false);
		}
	}
	
	/**
	 * 设置绑定是否已经成功
	 * @param context
	 * @param isSuccess
	 */
	public static void setBindSuccess(Context context,boolean isSuccess){
		isBindSuccess = isSuccess;
		InitPreferenceUtil.saveSharedBoolean(context, "userBindSuccKey", isSuccess);
	}
	
	/**
	 * 绑定车辆接口返回结果
	 *
	 */
	public static class CVBindUserResult{
		/**
		 * -1 matches none of the constants. bindUserCar sets a real code before any listener sees
		 * the result.
		 */
		private int result = -1;//返回结果
		/**返回结果为同步成功*/
		public static final int BIND_USER_OK = 0;
		/**返回结果为同步失败，但服务端账号信息未失效*/
		public static final int BIND_USER_FAIL_NO_LOGOUT = 1;
		/**返回结果为同步失败,服务端账号信息已失效*/
		public static final int BIND_USER_FAIL_LOGOUT = 2;
		public int getResult() {
			return result;
		}
		public void setResult(int result) {
			this.result = result;
		}
	}
	
	/**
	 * 绑定用户车辆信息
	 * @param context
	 * @param listener
	 */
	public static void bindUserCar(final Context context, final CVBindUserResultListener listener){
		final CVBindUserResult result = new CVBindUserResult();
		//调用绑定接口的默认返回结果为，网络故障，同步失败
		result.setResult(CVBindUserResult.BIND_USER_FAIL_NO_LOGOUT);
		String deviceKey = DeviceKeyManager.getInstance().getDeviceKey(NaviApplication.getInstance());
		// With no device key the listener is called on the caller's thread and no request is made.
		if(StringUtil.isNull(deviceKey)){
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> deviceKey\u5931\u6548\uff0c\u540c\u6b65\u5931\u8d25");
			}
			if(listener != null){
				listener.onComplete(result);
			}
		}else{
			HttpHandler http = new UserHttpHandler(context);
			http.setRequest(URLConfigs.CV_BIND_USER_URL, HttpRequestType.POST);
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> URLConfigs.CV_BIND_USER_URL="+URLConfigs.CV_BIND_USER_URL);
			}
			http.addParam("product", "mapbar_trinity");
			http.addParam("key", deviceKey);
			http.addParam("userId", UserCenter.getId());
			http.addParam("userToken", UserCenter.getToken());
			http.setCacheType(CacheType.NOCACHE);
			http.setGzipEnabled(false);
			http.setResponseListener(new ResponseListener() {
				@Override
				public void onResponse(int arg0, String arg1, byte[] resp) {
					if(arg0 != 200){					
						if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
							Log.d(LogTag.PUSH, " -->> \u540c\u6b65\u8f66\u8f86\u4fe1\u606f\u5931\u8d25\uff0c\u7f51\u7edc\u9519\u8bef\u539f\u56e0="+arg0+",\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\u7801="+arg1);
						}
						if(listener != null){
							listener.onComplete(result);
						}
					}else{
						JSONObject jObj;					
						try {
							String jsonStr = new String(resp, "UTF-8");							
							jObj = new JSONObject(jsonStr);
							if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
								Log.d(LogTag.PUSH, " -->> \u540c\u6b65\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a="+jObj);
							}
							if("1000".equals(jObj.getString("status"))){
								// Set as soon as the status is "1000", even if the carList parsing
								// that follows fails.
								setBindSuccess(context, true);
								/**
								 * 只有成功拿到服务端数据才需要同步到本地
								 */
								String carList = jObj.getString("carList");
								ArrayList<CarInfoBean> cars = saveUserCar(carList);
								// Only a non-empty list sets ISBANDCAR and swaps the push tag. An
								// empty list skips this but still counts as BIND_USER_OK below.
								if(null != cars && cars.size() > 0){
									InitPreferenceUtil.saveSharedBoolean(context, Configs.ISBANDCAR, true);
									MapbarPushManager.getInstance().replaceTag(context,Configs.UNBINDCARUSER,Configs.BINDCARUSER);
								}
								// Null means the carList could not be parsed. In that case the car
								// flag is not set and the result keeps its default.
								if(cars != null){
									setCarSuccess(context,true);
									CVTools.getInstance().saveCar(cars);
									result.setResult(CVBindUserResult.BIND_USER_OK);//只有服务端车辆信息有效且成功交互才算同步成功
								}								
							}else if("1005".equals(jObj.getString("status"))){
								result.setResult(CVBindUserResult.BIND_USER_FAIL_LOGOUT);//服务端返回账号信息已失效
								if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
									Log.d(LogTag.PUSH, " -->> token\u5931\u6548\uff0c\u767b\u5f55\u5931\u8d25");
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
								Log.d(LogTag.PUSH, " -->> \u7f16\u7801\u89e3\u7801\u5f02\u5e38");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
								Log.d(LogTag.PUSH, " -->> json\u89e3\u6790\u5f02\u5e38");
							}
						} finally{
							// Runs once for every 200 response, whether it parsed or threw, so the
							// listener always gets a result on this branch.
							if(listener != null){
								listener.onComplete(result);
							}
						}
					}
				}
			});
			http.execute();
		}
	}
	
	/**
	 * 解除绑定用户所有车辆信息
	 * @param context
	 */
	public static void unBindUserCar(Context context){
		// Clearing the car flag first stops CVBindThread's user path from sending until the next
		// successful bindUserCar.
		setCarSuccess(context,false);
		ArrayList<CarInfoBean> cars = CVTools.getInstance().getUserCarList();
		CVTools.getInstance().deleteCar(cars, false);
	}
	
	/**
	 * 同步用户车辆信息的返回结果的回调接口
	 *
	 */
	public interface CVBindUserResultListener{
		public void onComplete(CVBindUserResult result);
	}
	
	/**
	 * 解析用户同步的车辆信息
	 * @param carList 用户车辆信息
	 * @return
	 */
	private static ArrayList<CarInfoBean> saveUserCar(String carList){
		// Any JSONException drops the whole list and returns null rather than a partial list. An
		// empty array returns an empty list.
		ArrayList<CarInfoBean> cars = new ArrayList<CarInfoBean>();
		try {
			JSONArray jArray = new JSONArray(carList);
			for (int i=0; i< jArray.length(); i++){
				CarInfoBean car = userCarJsonToCar(jArray.getJSONObject(i));
				car.setLocalCar(false);
				cars.add(car);
			}
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> \u8f66\u8f86\u4fe1\u606f\u89e3\u6790\u6210\u529f");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			cars = null;
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> \u8f66\u8f86\u4fe1\u606f\u89e3\u6790\u5f02\u5e38");
			}
		}
		return cars;
	}
	
	/**
	 * 解析单个车辆信息
	 * @param jObj
	 * @return
	 * @throws JSONException
	 */
	private static CarInfoBean userCarJsonToCar(JSONObject jObj) throws JSONException{
		CarInfoBean car = new CarInfoBean();
		CityAuthorityBean carAuthorityBean = new CityAuthorityBean();
		car.setClassno(jObj.getString("classno"));
		car.setEngineno(jObj.getString("engineno"));
		// Each flag is false when the server returns the fixed marker string that carToJson sends
		// for fields a city does not require.
		carAuthorityBean.setClass_(!"\u9009\u586b".equals(car.getClassno()));
		carAuthorityBean.setEngine(!"\u9009\u586b".equals(car.getEngineno()));
		carAuthorityBean.setCityName(jObj.getString("city"));
		// cityCode comes from "citypinyin", while "city" fills the city name.
		carAuthorityBean.setCityCode(jObj.getString("citypinyin"));
		String hphm = jObj.getString("hphm");
		carAuthorityBean.setAddr(getAdds(hphm));
		car.setCityAuthorityBean(carAuthorityBean);
		car.setCarNum(getCarNo(hphm));
		return car;
	}
	
	/**
	 * 获取汉字部分车牌号
	 * @param hphm
	 * @return
	 */
	private static String getAdds(String hphm){
		// Takes the first character as addr, and getCarNo keeps the rest. For example, "X12345"
		// gives "X" and "12345". A one-character hphm leaves an empty car number.
		return StringUtil.isNull(hphm)?null:hphm.substring(0, 1);
	}
	
	/**
	 * 获取字母和数字部分车牌号
	 * @param hphm
	 * @return
	 */
	private static String getCarNo(String hphm){
		return StringUtil.isNull(hphm)?null:hphm.substring(1);
	}
}
