package com.ellaza.android.mapbarmap.view;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 只需实现 draw() 的 Drawable 基类
 */
public abstract class SimpleDrawable extends Drawable {

	/** 每个 drawable 自己的画笔 */
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
