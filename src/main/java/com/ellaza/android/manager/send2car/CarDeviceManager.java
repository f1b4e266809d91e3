/*
 * Singleton that sends car-device requests to the server. Each method pairs a response bean with
 * an HttpCallback holding the caller's listener and the current orientation, then hands both to
 * SendToCarApi with headers from RequestHeaders(false). The brand-list GET parses into
 * CarBrandListRespBean. The four POST methods use anonymous AbsRespBean subclasses that parse no
 * data and give an empty analytics name, so their listeners get only an EnumResponseCode. The
 * instance is created lazily through the InstanceHolder class.
 */
package com.ellaza.android.manager.send2car;

import com.ellaza.android.bean.send2car.CarBrandListRespBean;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.RequestHeaders;
import com.ellaza.android.net.SendToCarApi;
import com.ellaza.android.net.callback.HttpCallback;
import com.ellaza.android.util.OrientationUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDeviceManager {

	/*
	 * 车品牌
	 */
	public void loadCarBrandList(String province, Listener.GenericListener callback) {
		// The response bean receives the parsed brand list, and HttpCallback passes it on to the
		// generic listener.
		CarBrandListRespBean responseBean = new CarBrandListRespBean();
		HttpCallback listener = new HttpCallback(responseBean, callback, OrientationUtil.getOrientation());
		// The province is passed as the first argument of sendGet together with an empty second
		// string.
		SendToCarApi.sendGet(province, "", new RequestHeaders(false).toHeaders(), listener);
	}

	public void sendToCarAdd(HashMap<String, String> params, Listener.SimpleListener<EnumResponseCode> callback) {
		// parseRespData is left empty because this call's result is only its response code; the
		// data body is ignored.
		AbsRespBean responseBean = new AbsRespBean() {
			@Override
			public String getUMengAnalysisName() {
				return "";
			}

			@Override
			protected void parseRespData(JSONObject data) throws JSONException {
			}

		};
		HttpCallback listener = new HttpCallback(responseBean, callback, OrientationUtil.getOrientation());
		// The params map is sent as given to the sendToCarAdd path; building its keys is left to
		// the caller.
		SendToCarApi.sendPost("/autoDeviceInfo/sendToCarAdd", params, new RequestHeaders(false).toHeaders(), listener);
	}

	public void lastMilePush(HashMap<String, String> params, Listener.SimpleListener<EnumResponseCode> callback) {
		AbsRespBean responseBean = new AbsRespBean() {
			@Override
			public String getUMengAnalysisName() {
				return "";
			}

			@Override
			protected void parseRespData(JSONObject data) throws JSONException {
			}
		};
		HttpCallback listener = new HttpCallback(responseBean, callback, OrientationUtil.getOrientation());
		// The same pattern as sendToCarAdd, aimed at the lastMilePush path.
		SendToCarApi.sendPost("/autoDeviceInfo/lastMilePush", params, new RequestHeaders(false).toHeaders(), listener);
	}

	public void bindDevice(HashMap<String, String> params, Listener.SimpleListener<EnumResponseCode> callback) {
		AbsRespBean responseBean = new AbsRespBean() {
			@Override
			public String getUMengAnalysisName() {
				return "";
			}

			@Override
			protected void parseRespData(JSONObject data) throws JSONException {
			}
		};
		HttpCallback listener = new HttpCallback(responseBean, callback, OrientationUtil.getOrientation());
		// The bind and unbind calls differ only in their path, so a shared change to their beans
		// must be made in both.
		SendToCarApi.sendPost("/deviceBind/bind", params, new RequestHeaders(false).toHeaders(), listener);
	}
	
	public void unbindDevice(HashMap<String, String> params, Listener.SimpleListener<EnumResponseCode> callback) {
		AbsRespBean responseBean = new AbsRespBean() {
			@Override
			public String getUMengAnalysisName() {
				return "";
			}

			@Override
			protected void parseRespData(JSONObject data) throws JSONException {
			}
		};
		HttpCallback listener = new HttpCallback(responseBean, callback, OrientationUtil.getOrientation());
		SendToCarApi.sendPost("/deviceBind/unBind", params, new RequestHeaders(false).toHeaders(), listener);
	}

	public static CarDeviceManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static class InstanceHolder {
		/**
		 * Built when InstanceHolder is first used, which happens on the first getInstance call,
		 * and the JVM's class initialization makes it safe across threads.
		 */
		private static final CarDeviceManager INSTANCE = new CarDeviceManager();
	}

}
