/*
 * Lists the HTTP statuses the server sends, each with its status line text.
 */
package com.ellaza.android.bean.transport;

/**
 * 服务端应答的 http 状态码
 */
public enum StatusCode {
	OK(200, "OK"),
	BAD_REQUEST(400, "Bad Request"),
	NOT_FOUND(404, "Not Found"),
	INTERNAL_ERROR(500, "Internal Server Error"),
	SERVICE_UNAVAILABLE(503, "Service Unavailable");

	private final int code;
	private final String description;

	private StatusCode(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int statusCode() {
		return code;
	}

	/**
	 * @return 状态行中的说明，未知状态码为 null
	 */
	public static String descriptionOf(int code) {
		// Linear scan of five constants: descriptionOf(404) gives "Not Found", and
		// descriptionOf(418) gives null.
		for (StatusCode status : values()) {
			if (status.code == code) {
				return status.description;
			}
		}
		return null;
	}
}
