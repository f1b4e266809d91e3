/*
 * Marks a request field as a URL parameter named by value; getQueryParams applies paramFormat as a
 * MessageFormat pattern, then allowNull, needEncode and isMd5.
 */
package com.ellaza.android.query.bean.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryRequestParam {
	String value();
	String paramFormat() default "{0}";
	Class<?> paramClazz() default String.class;
	boolean allowNull() default true;
	boolean needEncode() default false;
	boolean isMd5() default false;
}
