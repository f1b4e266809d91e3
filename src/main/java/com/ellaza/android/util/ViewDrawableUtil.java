/*
 * Puts a drawable on a view: as the image of an ImageView, otherwise as the background. A null
 * view is ignored.
 */
package com.ellaza.android.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 把 Drawable 放到 View 上：ImageView 设为图片，其它 View 设为背景。
 */
public class ViewDrawableUtil {

	public static void setDrawable(View view, Drawable drawable) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
}
