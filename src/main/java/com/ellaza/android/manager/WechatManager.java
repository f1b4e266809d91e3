/*
 * Keeps one shared manager for binding the device to a chat public account. queryDeviceInfo posts
 * the device token, the operation, the product key and the account name, then parseWechatInfo
 * stores the reply in wechatInfo. The response handler then saves or clears the bound user, clears
 * pickup favorites on unbind, and reports a ResultStatus to the listener. getQrcode2 reads from
 * the same stored reply. parseReceiveMessage separately turns a pushed JSON message into a
 * WechatReceiveBean.
 */
package com.ellaza.android.manager;

import com.ellaza.android.bean.wechat.WechatInfoBean;
import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.bean.wechat.WechatUserInfoBean;
import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.WechatPrefs;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信一键导航管理类.<br>
 */
public class WechatManager {

	public static enum ResultStatus {
		RESULT_OK,
		RESULT_SERVICE_ERROR,
		RESULT_DATA_ERROR,
		RESULT_NET_ERROR
	}
	
	/**
	 * Holds the most recent parsed reply; it is replaced at the start of each parse, so a parse
	 * that throws partway leaves a partly filled bean here.
	 */
	private WechatInfoBean wechatInfo;
	
	/**
	 * The holder class is initialized on the first getInstance call, and JVM class initialization
	 * makes that creation happen exactly once.
	 */
	private static class InstanceHolder {
		private static final WechatManager instance = new WechatManager();
	}
	
	private WechatManager() {
	}

	public static WechatManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 查询微信公众号用户信息、二维码
	 */
	public void queryDeviceInfo(String operate, final Listener.SimpleListener<ResultStatus> listener) {
		HttpHandler mHttpHandler = HttpHandlerFactory.getInstance().createHandler();
		mHttpHandler.setRequest("https://w.navi-service.example/weixin/deviceconnect/getDeviceInfo", HttpHandler.HttpRequestType.POST);
		mHttpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		mHttpHandler.setGzipEnabled(false);
		// The device is identified by the stored tokenKey setting.
		mHttpHandler.addParam("deviceid", AppSettings.tokenKey.get());
		mHttpHandler.addParam("operate", operate);
		mHttpHandler.addParam("product", AppConstants.ANDROID_TRINITY_KEY);
		mHttpHandler.addParam("weChatPublicNumber", GlobalUtil.getResources().getString(R.string.wechat_number));
		mHttpHandler.setResponseListener(new HttpHandler.ResponseListener() {
			
			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				// A non-200 HTTP status gives RESULT_SERVICE_ERROR, and a 200 status with no body
				// gives RESULT_DATA_ERROR.
				if (statusCode == 200) {
					if (data == null) {
						listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
					} else {
						try {
							parseWechatInfo(data);
							if (wechatInfo == null) {
								listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
							} else {
								// This is the status field inside the JSON, separate from the HTTP
								// status; when it is not 200, the server's message is shown and
								// the result is reported as a data error.
								if (wechatInfo.getStatus() != 200) {
									ToastUtil.showLong(wechatInfo.getMessage());
									listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
								} else {
									if (wechatInfo.getDeviceInfo() == null || wechatInfo.getDeviceInfo().getUserInfos() == null) {//解绑或者已经解绑
										// Only a "query" response gets device info from
										// parseWechatInfo, so a successful "unbind" always arrives
										// here. Only for it are the saved user and the favorites
										// cleared, before OK is reported.
										if ("unbind".equals(wechatInfo.getType())) {
											//删除用户
											WechatPrefs.saveWechatUser((WechatUserInfoBean) null);
											//删除上车地点
											FavoriteProviderUtil.deleteAlls(GlobalUtil.getContext(), 2, -1, true);
											listener.onEvent(ResultStatus.RESULT_OK);
										} else {
											listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
										}
									} else {//绑定
										ArrayList<WechatUserInfoBean> mWechatUserInfos = wechatInfo.getDeviceInfo().getUserInfos();
										
										// The first bound user is saved; an empty list clears the
										// saved user, and both cases report RESULT_OK.
										if (mWechatUserInfos.size() > 0) {
											WechatPrefs.saveWechatUser(mWechatUserInfos.get(0));
										} else {
											WechatPrefs.saveWechatUser((WechatUserInfoBean) null);
										}
										listener.onEvent(ResultStatus.RESULT_OK);
									}
								}
							}
						} catch (Exception e) {
							// Any parsing or storage failure is reported as RESULT_DATA_ERROR.
							listener.onEvent(ResultStatus.RESULT_DATA_ERROR);
							e.printStackTrace();
						}
					}
				} else {
					listener.onEvent(ResultStatus.RESULT_SERVICE_ERROR);
				}
			}
		});
		mHttpHandler.startGroupRequest();
	}
	
	/**
	 * 封装微信信息类~
	 * @param data
	 * @throws JSONException
	 */
	private void parseWechatInfo(byte[] data) throws JSONException {
		// The type, status and message fields are required, and a missing one throws
		// JSONException.
		wechatInfo = new WechatInfoBean();
		JSONObject allData = new JSONObject(new String(data));
		wechatInfo.setType(allData.getString("type"));
		wechatInfo.setStatus(allData.getInt("status"));
		wechatInfo.setMessage(allData.getString("message"));
		// Device info is built only for a successful "query" reply; deviceInfo and userInfos are
		// read as strings and parsed again as JSON.
		if ("query".equals(wechatInfo.getType()) && wechatInfo.getStatus() == 200) {
			JSONObject deviceInfo = new JSONObject(allData.getString("deviceInfo"));
			WechatInfoBean.QueryInfo mQueryInfo = new WechatInfoBean.QueryInfo();
			ArrayList<WechatUserInfoBean> mWechatUserInfos = new ArrayList<WechatUserInfoBean>();
			mQueryInfo.setQrcode(deviceInfo.getString("qrcode"));
			
			JSONArray userInfos = new JSONArray(deviceInfo.getString("userInfos"));
			for (int i = 0; i < userInfos.length(); i++) {
				JSONObject userInfo = userInfos.getJSONObject(i);
				WechatUserInfoBean mWechatUserInfo = new WechatUserInfoBean();
				mWechatUserInfo.setUserID(userInfo.getString("userID"));
				mWechatUserInfo.setUserImage(userInfo.getString("userImage"));
				mWechatUserInfo.setNickName(userInfo.getString("nickName"));
				mWechatUserInfos.add(mWechatUserInfo);
			}
			mQueryInfo.setUserInfos(mWechatUserInfos);
			wechatInfo.setDeviceInfo(mQueryInfo);
		}
	}
	
	/**
	 * 解析推送过来的消息
	 * @param message
	 * @return
	 * @throws JSONException
	 */
	public WechatReceiveBean parseReceiveMessage(String message) throws JSONException {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> , this = " + this + ", " + "message = " + message);
		}
		
		// The type, locationInfo and bindInfo fields, and userID, nickName and userImage inside
		// bindInfo, are required. Missing ones throw JSONException.
		JSONObject allData = new JSONObject(message);
		WechatReceiveBean mWechatReceiveBean = new WechatReceiveBean();
		mWechatReceiveBean.setType(allData.getString("type"));
		
		JSONObject locationInfo = new JSONObject(allData.getString("locationInfo"));
		WechatReceiveBean.LocationBean mLocationBean = new WechatReceiveBean.LocationBean();
		String lat = locationInfo.getString("lat");
		String lon = locationInfo.getString("lon");
		// An empty latitude or longitude becomes 0, so "" gives 0.0 and "39.9" gives 39.9;
		// non-numeric text throws NumberFormatException.
		mLocationBean.setLat(StringUtil.isEmpty(lat) ? 0 : Double.parseDouble(lat));
		mLocationBean.setLon(StringUtil.isEmpty(lon) ? 0 : Double.parseDouble(lon));
		if (locationInfo.has("name")) {
			mLocationBean.setName(locationInfo.getString("name"));
		}
		if (locationInfo.has("scale")) {
			mLocationBean.setScale(locationInfo.getString("scale"));
		}
		
		JSONObject bindInfo = new JSONObject(allData.getString("bindInfo"));
		WechatUserInfoBean mWechatUserInfo = new WechatUserInfoBean();
		mWechatUserInfo.setUserID(bindInfo.getString("userID"));
		mWechatUserInfo.setNickName(bindInfo.getString("nickName"));
		mWechatUserInfo.setUserImage(bindInfo.getString("userImage"));
		
		mWechatReceiveBean.setLocationInfo(mLocationBean);
		mWechatReceiveBean.setBindInfo(mWechatUserInfo);
		mWechatReceiveBean.setBindInfo(mWechatUserInfo);
		
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> , this = " + this + "," + "json解析成功 ");
		}
		
		return mWechatReceiveBean;
	}
	
	public String getQrcode2() {
		// Returns null when no reply has been parsed or when the last reply carried no device
		// info.
		if (wechatInfo != null && wechatInfo.getDeviceInfo() != null) {
			return wechatInfo.getDeviceInfo().getQrcode();
		}
		return null;
	}
	
	
}
