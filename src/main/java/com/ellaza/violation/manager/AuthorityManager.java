/*
 * Queries the violation service for one car by HTTP POST and keeps the latest successful summary
 * per licence number, which getAuthorityInfo reads back. requestViolationInfo builds the request
 * from the device key and the car's identifiers. Its response callback turns the answer into one
 * of three statuses, stores the summary only on success, then hands an AuthorityEventInfo to the
 * listener. The summary map is guarded by the instance's lock in the synchronized methods and in
 * the callback. clear, called by ViolationManager.clear, empties the map.
 */
package com.ellaza.violation.manager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.TokenMapTaskHandler;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.ViolationSummaryBean;
import com.ellaza.violation.config.URLConfigs;
import com.ellaza.violation.config.ViolationConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆违章查询：向违章服务请求车辆的违章信息，缓存每辆车的结果
 */
public class AuthorityManager {

	public enum AuthorityStatus {
		RESULT_OK, RESULT_NET_ERROR, RESULT_ERROR
	}

	public static class AuthorityEventInfo extends BaseEventInfo<AuthorityStatus> {
		private String message;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}

	private static final AuthorityManager INSTANCE = new AuthorityManager();

	public static AuthorityManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Keyed by licence number, so cars with the same number share one entry, and a later
	 * successful query replaces the earlier summary.
	 */
	private final Map<String, ViolationSummaryBean> summaries = new HashMap<String, ViolationSummaryBean>();

	private AuthorityManager() {
	}

	/**
	 * 最近一次查询到的违章汇总，未查询过时为 null
	 */
	public synchronized ViolationSummaryBean getAuthorityInfo(CarInfoBean carInfo) {
		return carInfo == null ? null : summaries.get(carInfo.getCarLicenceNum());
	}

	synchronized void clear() {
		summaries.clear();
	}

	/**
	 * 请求车辆违章信息，结果通过 listener 返回
	 *
	 * @param isRefresh 刷新时不读缓存
	 */
	public void requestViolationInfo(final CarInfoBean carInfo,
			final Listener.GenericListener<AuthorityEventInfo> listener, boolean isRefresh) {
		HttpHandler http = new TokenMapTaskHandler(GlobalUtil.getContext());
		http.setRequest(URLConfigs.CV_QUERY_URL, HttpHandler.HttpRequestType.POST);
		http.addParamDeprecated("key", DeviceKeyManager.getInstance().getKey(GlobalUtil.getContext()));
		http.addParamDeprecated("carNo", carInfo.getCarLicenceNum());
		// Missing class and engine numbers are sent as empty strings rather than left out.
		http.addParamDeprecated("classno", carInfo.getClassno() == null ? "" : carInfo.getClassno());
		http.addParamDeprecated("engineno", carInfo.getEngineno() == null ? "" : carInfo.getEngineno());
		// A refresh uses NOCACHE. Otherwise the handler's ONE_HOUR cache type applies, so a
		// repeated query may be answered from the cache.
		http.setCacheType(isRefresh ? HttpHandler.CacheType.NOCACHE : HttpHandler.CacheType.ONE_HOUR);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int responseCode, String error, byte[] data) {
				AuthorityEventInfo info = new AuthorityEventInfo();
				// A non-200 code or a null body counts as a network error, and the handler's error
				// text becomes the message.
				if (responseCode != 200 || data == null) {
					info.setEvent(AuthorityStatus.RESULT_NET_ERROR);
					info.setMessage(error);
				} else {
					try {
						JSONObject obj = new JSONObject(new String(data, "UTF-8"));
						// Only a status equal to STATUS_OK counts as success. Any exception while
						// decoding or parsing falls to the catch below and becomes RESULT_ERROR
						// with a fixed message.
						if (ViolationConstants.STATUS_OK.equals(obj.optString("status"))) {
							ViolationSummaryBean summary = ViolationSummaryBean.fromJson(obj);
							// The put takes the same instance lock that getAuthorityInfo and clear
							// hold, so the HashMap is never changed while they use it.
							synchronized (AuthorityManager.this) {
								summaries.put(carInfo.getCarLicenceNum(), summary);
							}
							info.setEvent(AuthorityStatus.RESULT_OK);
						} else {
							info.setEvent(AuthorityStatus.RESULT_ERROR);
							info.setMessage(obj.optString("msg", "查询违章信息失败"));
						}
					} catch (Exception e) {
						info.setEvent(AuthorityStatus.RESULT_ERROR);
						info.setMessage("查询违章信息失败");
					}
				}
				// The listener is optional; the summary is cached even when no listener is given.
				if (listener != null) {
					listener.onEvent(info);
				}
			}
		});
		http.startGroupRequest();
	}
}
