/*
 * A method annotation kept at runtime. All three id arrays default to empty, so a bare @OnClick
 * names no view at all.
 */
package com.limpidj.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击监听：id 对应的 view 被点击时调用该方法（value、id、ids 任取其一）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
	int[] value() default {};

	int[] id() default {};

	int[] ids() default {};

}
