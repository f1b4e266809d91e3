/*
 * Response to one request: status, headers, and body as string, bytes or stream. The body can be
 * read once only.
 */
package com.ellaza.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 一次请求的响应。响应体只能读取一次
 */
public interface HttpResponse {
	RequestTask getRequest();

	int getCode();

	String getBodyString() throws IOException;

	byte[] getBodyBytes() throws IOException;

	InputStream getBodyStream();

	HashMap<String, String> getHeaders();
}
