/*
 * Runs HTTP requests off the caller's thread. execute hands a Runnable to a shared worker pool. On
 * that worker, the configurator fills an HttpRequestImpl, the router picks the RequestData
 * (falling back to a default), and the client cache supplies an OkHttpClient for that data's
 * config. The built call then runs synchronously on the same worker. The router, the client cache
 * and the lazily built User-Agent string are static, so every request in the process shares them.
 */
package com.ellaza.android.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.ellaza.android.http.client.ClientCache;
import com.ellaza.android.http.client.DefaultRequestData;
import com.ellaza.android.http.client.RequestData;
import com.ellaza.android.http.router.RequestInterceptor;
import com.ellaza.android.http.router.RequestRouter;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpExecutor {
    private static final ClientCache clientCache = new ClientCache();
    private static final RequestRouter router = new RequestRouter();
    /**
     * Built on first use by getUserAgent; because it is public, it can be set beforehand so the
     * built value is never used.
     */
    public static String userAgent = null;

	/**
	 * Runs the request on a global worker thread and returns the task at once. The configurator
	 * and both callbacks run on that worker thread. A cancel is noticed before onPrepare, after
	 * onPrepare and after the response arrives; a canceled task gets neither callback at those
	 * points.
	 */
	public static RequestTask execute(final RequestConfigurator c) {
		final RequestTask t = new RequestTask();
		GlobalThreadManager.getInstance().execute(new Runnable() {
			
			
			@Override
			public void run() {
				
				if (t.isCanceled())
					return;
				// 创建并配置请求对象
				HttpRequestImpl req = new HttpRequestImpl();
				c.onPrepare(req);
				if (t.isCanceled())
					return;
				
				// 决策请求将走哪个客户端
				RequestData rd = resolveRequestData(req);
				
				// 提供http请求客户端实例
				OkHttpClient httpClient = clientCache.getClient(rd);
				
				Call call = null;
				// Building the request or the call can throw, for example on a URL that OkHttp
				// rejects; the error goes to onError and no call is attached to the task.
				try {
					// 将 HttpRequest 转成 OkHttp3 的请求对象 Request
					Request okRequest = req.buildRequest(rd);
					call = httpClient.newCall(okRequest);
				} catch (Exception e) {
					e.printStackTrace();
					c.onError(new HttpError(t, e));
					return;
				}
				// The call is attached to the task before execute starts, so the task holds it for
				// the whole time it is in flight.
				t.setCall(call);
				handleResponse(call);
				
			}
			
			private void handleResponse(Call call) {
				try {
					//根据Call内的请求信息进行网络访问，返回Response
					Response response = call.execute();
					// 请求可能在请求完成后 回调之前被 cancel，所以需要再次检测. 
					if (t.isCanceled()) {
						// The response will not be delivered, so it is closed to release its body
						// and connection.
						response.close();
						return;
					}
					c.onResponse(new HttpResponseImpl(t, response));
				} catch (Throwable e) {
					c.onError(new HttpError(t, e));
				}
			}
		});
		// Returned before the worker runs; results arrive only through the configurator's
		// callbacks.
		return t;
	}

	/**
	 * 决定请求所用的 RequestData，并设置 User-Agent
	 */
	@NonNull
	private static RequestData resolveRequestData(HttpRequestImpl req) {
		// 决策请求将走哪个客户端
		RequestData rd = router.route(req);
		if (rd == null)
			rd = DefaultRequestData.DEFAULT;
		
		// Written into the routed data's header map; because request headers are merged under
		// these, it also replaces a User-Agent set by the configurator.
		rd.getRequestParams().getHeaders().put("User-Agent", getUserAgent());
		onPrepare(rd);
		return rd;
	}


	protected static void onPrepare(RequestData rd) {
		// TODO , 可以设置 header. 
	}

	/**
	 * Registered on the single static router that resolveRequestData consults for every later
	 * request.
	 */
	public static void addInterceptor(RequestInterceptor interceptor) {
		router.addInterceptor(interceptor);
	}

	/**
	 * User-Agent的格式：系统名称_应用名称_应用版本号;设备IMEI号;设备SIM的序列号;手机的品牌;手机的型号;SDK的版本
	 */
	private static String getUserAgent() {
		// Built only on the first call; if building throws, userAgent stays null and the next call
		// tries again.
		if (userAgent == null) {
			try {
				StringBuilder builder = new StringBuilder();
				Context context = GlobalUtil.getContext();



				// A part that comes back null, such as a missing version, is appended as the text
				// "null" by StringBuilder.
				builder.append(getPlatform()).append("_")
					.append(getAppName(context)).append("_")
					.append(getAppVersion(context)).append(";")
					.append(getDeviceId(context)).append(";")
					.append(getSimSerial(context)).append(";")
					.append(Build.BRAND).append(";")
					.append(Build.MODEL).append(";")
					.append(Build.VERSION.SDK);
				userAgent = builder.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userAgent;
	}

	@Nullable
	private static String getAppVersion(Context context) {
		// Stays null when the package info cannot be read.
		String version = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception ignored) {
		}
		return version;
	}

	private static String getPlatform() {
		return "Android";
	}

	private static String getAppName(Context context) {
		String name = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
			// URL-encoded as UTF-8, so a label such as My App becomes My+App in the header.
			name = URLEncoder.encode(name, "utf-8");
		} catch (Exception ignored) {
		}
		return name;
	}

	private static String getDeviceId(Context context) {
		// getDeviceId needs the phone-state permission; a SecurityException thrown here reaches
		// the catch in getUserAgent and leaves userAgent unset.
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}
	
	
	private static String getSimSerial(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimSerialNumber();
	}
}
