/*
 * Maps the numeric status codes to constants, each with a display message. Lookup is done by the
 * static valueOf(int), which matches only positive codes and falls back to RESPONSE_ERROR.
 */
package com.ellaza.android.bean.user.ResponseBean;

/**
 * 用户中心接口的响应状态。OK、BAD_REQUEST、UNAUTHORIZED 与 HTTP 状态码相同；
 * 其余为用户中心服务的业务码，未知的码按 RESPONSE_ERROR 处理。
 */
public enum EnumResponseCode {
	RESPONSE_OK(200, "操作成功"),
	RESPONSE_BAD_REQUEST(400, "请求参数错误"),
	RESPONSE_UNAUTHORIZED(401, "未授权，请重新登录"),
	/**
	 * The negative codes can never be returned by valueOf(int), so they are only obtained by
	 * naming the constant directly.
	 */
	RESPONSE_ERROR(-1, "操作失败"),
	/** 本地校验：表单不完整，请求未发出 */
	RESPONSE_PARAM_ERROR(-2, "参数错误"),
	RESPONSE_WRONG_ACCOUNT_OR_PASSWORD(1001, "账号或密码错误"),
	RESPONSE_WRONG_PASSWORD(1002, "当前密码错误"),
	RESPONSE_PHONE_EXISTED(1003, "手机号已被注册"),
	RESPONSE_EMAIL_EXISTED(1004, "邮箱已被注册"),
	RESPONSE_PHONE_NOT_FOUND(1005, "手机号未注册"),
	RESPONSE_ACCOUNT_NOT_ACTIVATED(1006, "账号未激活"),
	RESPONSE_ACCOUNT_BINDDING_EXISTED(1007, "该账号已被绑定"),
	RESPONSE_ERROR_AUTH_CODE(1008, "验证码错误"),
	RESPONSE_OVERDUE_AUTH_CODE(1009, "验证码已过期"),
	RESPONSE_SMS_AUTH_ERROR(1010, "短信验证码发送失败"),
	RESPONSE_NEED_CAPTCHA(1011, "请输入图形验证码"),
	RESPONSE_UNVALID_TOKEN(1012, "登录信息无效，请重新登录"),
	RESPONSE_UNMATCHED_TOKEN(1013, "登录信息不匹配，请重新登录"),
	/**
	 * 1014 and 1015 are separate codes that share the same message text.
	 */
	RESPONSE_OVERDUE_TOKEN(1014, "登录已过期，请重新登录"),
	RESPONSE_TOKEN_EXPIRED(1015, "登录已过期，请重新登录"),
	RESULT_ACCOUNT_AT_OLD_SYSTEM(1016, "请先验证账号"),
	RESULT_USER_OFFLINE(1017, "账号已在其他设备登录"),
	RESULT_PUSH_ERROR(1018, "推送设置失败"),
	/**
	 * 1019 is distinct from 200, and valueOf(1019) returns CODE_SUCCEED and not RESPONSE_OK, even
	 * though both show the same message.
	 */
	CODE_SUCCEED(1019, "操作成功"),
	CODE_BINDED(1020, "该账号已被其他用户绑定"),
	CODE_BIND_SAME(1021, "已绑定该账号"),
	CODE_ERROR(1022, "操作失败");

	private final int code;
	private final String msg;

	private EnumResponseCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * 按服务端返回的码取状态，未知的码为 RESPONSE_ERROR
	 */
	public static EnumResponseCode valueOf(int code) {
		// Scans every constant in declaration order. The c.code > 0 test means valueOf(-2) returns
		// RESPONSE_ERROR and not RESPONSE_PARAM_ERROR, while valueOf(1001) returns
		// RESPONSE_WRONG_ACCOUNT_OR_PASSWORD and valueOf(999) falls through to RESPONSE_ERROR.
		for (EnumResponseCode c : values()) {
			if (c.code == code && c.code > 0) {
				return c;
			}
		}
		return RESPONSE_ERROR;
	}
}
