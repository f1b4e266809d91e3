/*
 * Runtime class annotation naming the viewer class that BasePage instantiates as a page's main
 * viewer. It also holds settings read through BasePage and BackStackManager: transparency, touch
 * pass-through, the page-switch flag and tags that back-stack skipping matches.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面设置：value 为页面的主 viewer
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageSetting {
	Class<? extends BaseViewer> value();

	/** 1 已在栈中则回到该页面；2 当前页面也是 2 时替换它 */
	int flag() default 0;

	/** 触摸穿透到下面的地图层 */
	boolean through() default false;

	/** 背景透明，下面的页面保持可见 */
	boolean transparent() default false;

	/** false：离开后不留在回退栈中 */
	boolean toHistory() default true;

	int orientation() default -1900;

	int[] tags() default {};
}
