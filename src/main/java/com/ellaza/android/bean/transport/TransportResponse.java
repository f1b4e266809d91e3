/*
 * Builds server responses through two builders. Builder sets status, MIME type, headers and a body
 * stream directly. JsonBuilder serializes a JSON object to UTF-8 and feeds it to a Builder with a
 * matching Content-Length. Responses start as 200 text/plain with no headers and a null body.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务端的应答：状态码、头、类型及应答体。json 应答的体为给定的 json 对象，或 {"code":..,"msg":..}
 */
public class TransportResponse implements IResponse {

	private int status = StatusCode.OK.statusCode();
	private String mimeType = "text/plain";
	/**
	 * Keeps headers in insertion order; adding a key again replaces its value.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private InputStream data;

	private TransportResponse() {
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public InputStream getData() {
		return data;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static JsonBuilder newJsonBuilder(String msg) {
		// Message-only replies always carry code 0.
		return new JsonBuilder(0, msg);
	}

	public static JsonBuilder newJsonBuilder(JSONObject json) {
		return new JsonBuilder(json);
	}

	public static class Builder {
		/**
		 * build returns this same instance, so later builder calls change a response already
		 * built.
		 */
		private final TransportResponse response = new TransportResponse();

		public Builder status(int status) {
			response.status = status;
			return this;
		}

		public Builder data(InputStream data) {
			response.data = data;
			return this;
		}

		public Builder addHeader(String key, String value) {
			response.headers.put(key, value);
			return this;
		}

		public Builder mimeType(String mimeType) {
			response.mimeType = mimeType;
			return this;
		}

		public TransportResponse build() {
			return response;
		}
	}

	public static class JsonBuilder {
		private final JSONObject json;
		private int status = StatusCode.OK.statusCode();

		public JsonBuilder(int code, String msg) {
			this(JsonObjectBuilder.create().put("code", code).put("msg", msg).build());
		}

		public JsonBuilder(JSONObject json) {
			this.json = json;
		}

		public JsonBuilder status(int status) {
			this.status = status;
			return this;
		}

		public TransportResponse build() {
			byte[] body;
			try {
				// A null json becomes the text null; UTF-8 is always supported, so the catch is
				// not expected to run.
				body = String.valueOf(json).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			// Content-Length counts bytes, not characters: a one-character Chinese msg adds 3
			// bytes.
			return new Builder().status(status).mimeType("application/json; charset=utf-8")
					.addHeader("Content-Length", String.valueOf(body.length))
					.data(new ByteArrayInputStream(body)).build();
		}
	}
}
