package com.ellaza.android.manager.transport.command;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpExecutor;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse3;
import com.ellaza.android.http.JsonResponseCallback;
import com.ellaza.android.manager.transport.ServerInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.FileNameUtil;

import org.json.JSONObject;

public class FirstLinkCommand {
	private static final String URL_FORMAT = "http://%s:%s%s";
	/**
	 * Captured once when the class is initialized; every method here reads app and device details
	 * through it.
	 */
	private static Context context = GlobalUtil.getContext();

	public interface FirstLinkCallback {
		/**
		 * 首次连接回调，返回是否相信对方和连接的token
		 * 
		 * @param isTrust
		 *            是否相信对方
		 * @param anotherName
		 *            对方的名称，一般是设备名称
		 * @param appToken
		 *            如果不相信，返回的token是null或空串
		 */
		void onResult(boolean isTrust, String anotherName, String appToken);
	}

	/**
	 * Collects seven app and device values into a JSON object, adds a "signature" digest computed
	 * over them, and returns the JSON text.
	 */
	public static String buildRequestParams() {
		String version_name = DeviceUtil.getAppVersionName(context);
		String version_code = DeviceUtil.getAppVersionCodeString(context);
		String app_name = DeviceUtil.getAppName(context);
		String app_id = context.getPackageName();
		// The device type is "mobile" when AppSettings.isMobile() is true, otherwise "car".
		String device_type = (AppSettings.isMobile() ? "mobile" : "car");
		String device_name = DeviceUtil.getBluetoothName();
		String device_id = GUIDController.getRandomGUID(context);

		JsonObjectBuilder builder = JsonObjectBuilder.create();
		builder.put("version_name", version_name);
		builder.put("version_code", version_code);
		builder.put("app_name", app_name);
		builder.put("app_id", app_id);
		builder.put("device_type", device_type);
		builder.put("device_name", device_name);
		builder.put("device_id", device_id);

		// The signature input joins the seven values in the same order as the JSON keys, with no
		// separators, followed by a fixed suffix; changing the order or the set of values changes
		// the digest.
		StringBuilder sb = new StringBuilder();
		sb.append(version_name).append(version_code).append(app_name)
				.append(app_id).append(device_type).append(device_name)
				.append(device_id).append("<SIGNATURE_SALT>");
		String signature = FileNameUtil.digest(sb.toString());
		builder.put("signature", signature);
		
		String requestParams = builder.toString();
		
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
			Log.d(LogTag.TRANSPORT_SERVER, " LinkedFirst-->> " + ", " + " requestParams= " +  requestParams);
		}
		
		return requestParams;
	}

	public static String buildUrl(final ServerInfo serverInfo,
			final String path) {
		if (!path.startsWith("/")) {
			throw new RuntimeException("path格式错误");
		}
		String url = String.format(URL_FORMAT, serverInfo.getHost(),
				serverInfo.getPort(), path);
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, "拼装后的 url 为:%s", url);
		}
		return url;
	}
	
	public static void firstLink(final String host, final int port,
			final FirstLinkCallback callback) {
		
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
			Log.d(LogTag.TRANSPORT_SERVER, " -->> firstLink");
			LogUtil.printConsole(" -->> firstLink");
		}
		
		JsonResponseCallback rcb = new JsonResponseCallback() {

			@Override
			public void onPrepare(HttpRequest req) {
				// Same format as URL_FORMAT, but built from the raw host and port instead of a
				// ServerInfo.
				String url = String.format("http://%s:%s%s", host, port,
						"/first");
				req.setUrl(url);
				req.setMethod(HttpMethod.POST);
				String requestParams = buildRequestParams();
				req.addParam("p", requestParams);
			}

			@Override
			public void onSuccess(HttpResponse3 res) {
				
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) 
				{
					if (res != null) 
					{
						String status = " -->> code = " + res.getCode();
						Log.d(LogTag.TRANSPORT_CLIENT, status);
						LogUtil.printConsole(status);
					}
				}
				
				// Only HTTP 200 is parsed; a null response or any other code is reported as
				// untrusted with a null name and token.
				if (res != null && res.getCode() == 200) 
				{
					JSONObject json = res.getJson();
					String appToken = json.optString("appToken", "");
					String anotherName  = json.optString("device_name", "");
					// Trust depends only on a non-empty appToken; a 200 reply without one yields
					// isTrust false with "" as name and token rather than null.
					boolean isTrust = !TextUtils.isEmpty(appToken);
					callback.onResult(isTrust, anotherName, appToken);
				}else
				{
					callback.onResult(false, null, null);
				}
			}

			@Override
			public void onError(HttpError err) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) 
				{
					String error = " -->> firstlink error :" + err.getThrowable().getMessage();
					Log.d(LogTag.TRANSPORT_CLIENT, error);
					LogUtil.printConsole(error);
				}
				// Transport errors are reported the same way as a non-200 reply.
				callback.onResult(false, null, null);
			}
		};

		HttpExecutor.execute(rcb);
	}
}
