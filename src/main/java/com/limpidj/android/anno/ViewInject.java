package com.limpidj.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 子 viewer 字段：为空时创建；给出 id 时把该 id 的 view 交给子 viewer（value、id 任取其一）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int value() default 0;

	int id() default 0;

}
