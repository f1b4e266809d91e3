/*
 * A method annotation kept at runtime, with the same three elements as ClickAnno; they default to
 * empty arrays and 0.
 */
package com.limpidj.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件绑定（同 {@link ClickAnno}）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventReceiver {
	int[] value() default {};

	EventCondition[] conditions() default {};

	int flag() default 0;
}
