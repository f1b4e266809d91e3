/*
 * Builds a new OkHttpClient from a RequestData's ClientConfig. It applies the config's three
 * timeouts in milliseconds, allows only HTTP/1.1, enables connection retry, sets a 30-second ping
 * and adds a Stetho network interceptor, then the config's application interceptors.
 */
package com.ellaza.android.http.client;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class ClientFactory {
	public static OkHttpClient createClient(RequestData rd) {
		ClientConfig config = rd.getClientConfig();
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder
			.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
			.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
			.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
			.retryOnConnectionFailure(true)
			.protocols(Arrays.asList(Protocol.HTTP_1_1)) // Force HTTP/1.1
			.pingInterval(30, TimeUnit.SECONDS)
			.addNetworkInterceptor(new StethoInterceptor());
		OkHttpClient client;
		List classes = config.getInterceptorClasses();
		if (classes == null || classes.isEmpty()) {
			client = builder.build();
		} else {
			// Each listed class is instantiated through its no-arg constructor for every new
			// client, in list order; a class that cannot be instantiated is skipped after its
			// stack trace is printed.
			for (Class clazz : (List<Class>) classes) {
				try {
					Interceptor business = (Interceptor) clazz.newInstance();
					builder.addInterceptor(business);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			client = builder.build();
		}
		return client;
	}
}
