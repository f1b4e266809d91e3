/*
 * Draws a compass: a fixed dial that fills the bounds, with a pointer drawn over it. On each draw
 * the pointer is rotated about the centre by the controller's current sensor azimuth.
 */
package com.ellaza.android.viewer.starmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 模块名，星图-方向罗盘
 */
public class StarMapCompassDrawable extends Drawable {

	private Drawable underpanDrawable;
	private Drawable pointerDrawable;

	/**
	 * 构造方法，初始化数据
	 */
	public StarMapCompassDrawable(boolean landscape) {
		// The landscape or portrait images are chosen once here, so an orientation change needs a
		// new instance.
		if (landscape) {
			underpanDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_underpan_land);
			pointerDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_pointer_land);
		} else {
			underpanDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_underpan);
			pointerDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_pointer);
		}
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect clipBounds = getBounds();
		Rect bounds = new Rect(clipBounds.left, clipBounds.top, clipBounds.left + clipBounds.width(),
						clipBounds.top + clipBounds.height());
		// 绘制固定背景
		underpanDrawable.setBounds(bounds);
		underpanDrawable.draw(canvas);	
		// 绘制指南针
		pointerDrawable.setBounds(bounds);
		// The rotation is wrapped in save and restoreToCount so it affects only the pointer. The
		// negative angle turns the pointer against the heading; for example, azimuth 90 rotates it
		// 90 degrees counter-clockwise.
		int saveCount = canvas.save();
		canvas.rotate(-StarMapController.InstanceHolder.INSTANCE.getSensorAzimuth(), bounds.centerX(), bounds.centerY());
		pointerDrawable.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * Alpha and colour filters are ignored, and opacity is reported as unknown.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	/**
	 * Minimum size comes from the dial image.
	 */
	@Override
	public int getMinimumHeight() {
		return underpanDrawable.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return underpanDrawable.getMinimumWidth();
	}

}
