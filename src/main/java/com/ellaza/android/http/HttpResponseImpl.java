package com.ellaza.android.http;

import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Wraps an OkHttp Response for the callback, logging its status and headers at construction when
 * debug logging is on. The body accessors read the underlying ResponseBody directly. The headers
 * are copied into a map once and then reused.
 */
class HttpResponseImpl implements HttpResponse {
	
	private RequestTask request;
	private Response rawResponse;
	private HashMap<String, String> headerCache;

	HttpResponseImpl(RequestTask request, Response rawResponse) {
		this.request = request;
		this.rawResponse = rawResponse;
		if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
			int code = rawResponse.code();
			String message = rawResponse.message();
			String headers = String.valueOf(rawResponse.headers());
			
			Log.i(LogTag.HTTP_NET, " -->> , code = " + code + ", \nmessage = " + message + ", \nheaders = " + headers);
		}

	}

	@Override
	public RequestTask getRequest() {
		return request;
	}

	@Override
	public int getCode() {
		return rawResponse.code();
	}

	@Override
	public String getBodyString() throws IOException {
		// OkHttp response bodies are one-shot: string or bytes consumes and closes the body, so
		// only one body accessor can be used per response.
		return rawResponse.body().string();
	}

	@Override
	public byte[] getBodyBytes() throws IOException {
		return rawResponse.body().bytes();
	}

	@Override
	public InputStream getBodyStream() {
		// The stream reads the same one-shot body, and the caller is responsible for closing it.
		return rawResponse.body().byteStream();
	}

	@NonNull
	@Override
	public HashMap<String, String> getHeaders() {
		// The map built on the first call is returned on every later call, so changes one caller
		// makes to it are seen by the next.
		if (headerCache != null) {
			return headerCache;
		}
		
		headerCache = new HashMap<String, String>();
		Headers headers = rawResponse.headers();
		if (headers == null || headers.size() <= 0) {
			return headerCache;
		}
		Set<String> names = headers.names();
		
		for (String name: names) {
			// Headers.get returns the last value for a name, so a repeated header such as several
			// Set-Cookie lines keeps only the last one.
			headerCache.put(name, headers.get(name));
		}
		return headerCache;
	}
}
