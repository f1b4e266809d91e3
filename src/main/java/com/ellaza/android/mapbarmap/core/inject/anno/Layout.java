/*
 * Describes one named content layout for a viewer. Its view comes from a layout resource, from a
 * view class built with a Context constructor, or from another named layout's view, and
 * cacheLayout says whether it is kept. With no targets it appears only inside
 * ViewerSetting.layouts.
 */
package com.ellaza.android.mapbarmap.core.inject.anno;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按名称描述的布局：name 为 layout_portrait / layout_landscape / layout_square
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Layout {
	String name();

	int layoutId() default 0;

	Class<? extends View> contentViewClass() default View.class;

	/** "layout_self" 自行创建；其它布局名表示沿用那个布局的 view */
	String useView() default "";

	boolean cacheLayout() default true;
}
