/*
 * Kept at runtime so it can be read by reflection. Every element has a default, so a bare @Bind
 * carries no ids, no filters and type 0.
 */
package com.limpidj.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件绑定（同 {@link ClickAnno}）：type 为投递方式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Bind {
	int[] value() default {};

	Filter[] filters() default {};

	int type() default 0;
}
