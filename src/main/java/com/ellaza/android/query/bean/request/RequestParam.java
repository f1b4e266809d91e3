/*
 * Runtime field annotation that names the request parameter a search field maps to. Its flags
 * control URL encoding, off by default, and sending empty values, on by default.
 */
package com.ellaza.android.query.bean.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 搜索参数字段对应的请求参数名
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestParam {
	String value();

	/** 需要进行 URL 编码 */
	boolean encode() default false;

	/** 为空时也发送 */
	boolean sendEmpty() default true;
}
