/*
 * Base class for drawables that paint with a single shared TextPaint. setAlpha and setColorFilter
 * are applied to that paint and then trigger a redraw, so a subclass picks them up as long as it
 * draws with paint.
 */
package com.ellaza.android.mapbarmap.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * 只需实现 draw() 的 Drawable 基类
 */
public abstract class SimpleDrawable extends Drawable {

	/** 每个 drawable 自己的画笔（文字 drawable 用它排版，所以是 TextPaint） */
	protected TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	/** 基类不画任何东西，子类可以先调用 super.draw() */
	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		// Asks the callback, usually the hosting view, to redraw with the new alpha.
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Reports TRANSLUCENT whatever the alpha, so the system never assumes this drawable covers
		// what lies under it.
		return PixelFormat.TRANSLUCENT;
	}
}
