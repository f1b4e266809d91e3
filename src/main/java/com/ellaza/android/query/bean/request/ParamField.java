package com.ellaza.android.query.bean.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * BaseQueryRequest 子类中作为请求参数发送的字段；运行时通过反射读取
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamField {
	/** 参数名 */
	String name();

	/** MessageFormat 格式 */
	String format() default "{0}";

	/** 原样发送，不编码 */
	boolean raw() default false;

	/** 以 utf-8 进行 URL 编码 */
	boolean encode() default false;

	/** 必需参数，为空时抛出异常 */
	boolean required() default false;
}
