package com.limpidj.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击/事件绑定：value 为 view id 或 R.id.event_* 事件 id；conditions 为投递条件；
 * flag 为投递方式：0 总是投递，1 仅在所属页面为当前页时投递，2 仅在 viewer 已 attach 时投递
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ClickAnno {
	int[] value() default {};

	EventCondition[] conditions() default {};

	int flag() default 0;
}
