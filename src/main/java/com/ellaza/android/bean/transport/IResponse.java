/*
 * Defines what the server writes back: status, MIME type, headers and an optional body stream.
 */
package com.ellaza.android.bean.transport;

import java.io.InputStream;
import java.util.Map;

/**
 * 服务端的应答
 */
public interface IResponse {
	int getStatus();

	String getMimeType();

	Map<String, String> getHeaders();

	/** 应答体，可为 null */
	InputStream getData();
}
