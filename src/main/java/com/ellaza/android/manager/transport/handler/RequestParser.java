/*
 * Reads one HTTP request from a stream: the request line, headers up to the blank line, then a
 * body of Content-Length bytes. Query parameters and form-encoded body parameters are decoded into
 * one map, so a body value overwrites a query value with the same name. The result is a
 * RequestWrapper, whose getJsonObject reads JSON from parameter "p".
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从连接中读出一个 http 请求：请求行、头（键为小写）、查询参数及表单参数
 */
public class RequestParser {
	/** 表单请求体的上限 */
	private static final int MAX_BODY = 8 * 1024 * 1024;

	/**
	 * @return 连接在请求行之前关闭时为 null
	 */
	public static RequestWrapper parse(InputStream in) throws IOException {
		// Null only when the stream ends before any byte.
		String requestLine = readLine(in);
		if (requestLine == null) {
			return null;
		}
		String[] parts = requestLine.split(" ");
		if (parts.length < 2) {
			throw new IOException("bad request line: " + requestLine);
		}
		RequestWrapper request = new RequestWrapper();
		// "GET /a?x=1 HTTP/1.1" gives path "/a" and x=1; the method and version are not kept.
		String target = parts[1];
		int query = target.indexOf('?');
		request.path = query < 0 ? target : target.substring(0, query);
		if (query >= 0) {
			parseParams(target.substring(query + 1), request.params);
		}
		String line;
		// Stops at the empty line or end of stream; lines with no colon or a leading colon are
		// skipped, and a repeated header keeps its last value.
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US),
						line.substring(colon + 1).trim());
			}
		}
		String length = request.headers.get("content-length");
		if (length != null) {
			// A non-numeric length throws NumberFormatException rather than IOException.
			int contentLength = Integer.parseInt(length);
			// Allowed range is 0 to 8388608 bytes (8 MiB).
			if (contentLength < 0 || contentLength > MAX_BODY) {
				throw new IOException("bad content length: " + contentLength);
			}
			byte[] body = new byte[contentLength];
			int read = 0;
			// read may return fewer bytes than asked, so this loops until the body is full.
			while (read < contentLength) {
				int count = in.read(body, read, contentLength - read);
				if (count < 0) {
					throw new IOException("body ended early");
				}
				read += count;
			}
			String contentType = request.headers.get("content-type");
			// Other content types still have their body read, so the stream stays in step, but it
			// is not parsed.
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				parseParams(new String(body, "UTF-8"), request.params);
			}
		}
		return request;
	}

	private static void parseParams(String encoded, Map<String, String> params) throws IOException {
		// Empty pairs such as those from "&&" are skipped, "a" alone gives a="", and decoding
		// turns + into a space.
		for (String pair : encoded.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		// Reads one byte at a time so no body bytes are consumed with the headers.
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			// CR is dropped wherever it appears, so both CRLF and LF end a line.
			if (c != '\r') {
				line.write(c);
			}
		}
		// A last line without a newline is still returned.
		if (c == -1 && line.size() == 0) {
			return null;
		}
		return line.toString("UTF-8");
	}

	public static class RequestWrapper implements IRequest {
		private String path;
		/**
		 * The getters return these live maps, not copies.
		 */
		private final Map<String, String> params = new HashMap<String, String>();
		private final Map<String, String> headers = new HashMap<String, String>();

		@Override
		public String getPath() {
			return path;
		}

		@Override
		public Map<String, String> getParams() {
			return params;
		}

		@Override
		public String getParamValue(String key) {
			return params.get(key);
		}

		@Override
		public Map<String, String> getHeaders() {
			return headers;
		}

		/**
		 * @return 参数 p 中的 json，没有或不是 json 时为空对象
		 */
		public JSONObject getJsonObject() {
			// p={"a":1} gives that object; missing or invalid JSON gives an empty object.
			String p = params.get("p");
			if (p != null) {
				try {
					return new JSONObject(p);
				} catch (JSONException e) {
					// 按空对象处理
				}
			}
			return new JSONObject();
		}
	}
}
