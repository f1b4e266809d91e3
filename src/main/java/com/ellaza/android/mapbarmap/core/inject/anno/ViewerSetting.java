package com.ellaza.android.mapbarmap.core.inject.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * viewer 的布局设置。layoutIds/layoutClasses 按下标对应：0 竖屏，1 横屏，2 方屏；
 * 数量不足时方屏取横屏、横屏取竖屏；0 或 ViewStub.class 表示该方向下没有内容。
 * flag 为 1 表示全局共享的 viewer
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface ViewerSetting {
	int[] layoutIds() default {};

	Class<?>[] layoutClasses() default {};

	Layout[] layouts() default {};

	int flag() default 0;

	int cacheData() default 0;
}
