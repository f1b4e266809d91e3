/*
 * Builds a TLS socket factory whose trust managers come from the platform's default trust store. A
 * new context is created on each call.
 */
package com.ellaza.android.manager.download;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 下载用的 SSLSocketFactory：TLS，使用系统默认的证书校验
 */
public class SslHelper {

	public static SSLSocketFactory getSslSocketFactory() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// null 表示使用系统的证书库
			tmf.init((KeyStore) null);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			// Checked setup failures are wrapped in an unchecked exception, so callers need no try
			// block but get a runtime failure instead.
			throw new IllegalStateException(e);
		}
	}
}
