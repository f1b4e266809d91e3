/*
 * Drawable that paints an optional background across its bounds for subclasses to draw over.
 * State, alpha and the color filter are passed on to the background. With no background these do
 * nothing and isStateful is false. Opacity is always reported as translucent.
 */
package com.ellaza.android.mapbarmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 带背景的 Drawable：draw() 先把背景画满自身边界，子类在其上绘制内容。
 * 背景跟随本 Drawable 的状态（按下、选中等）。
 */
public class BackgroundDrawable extends Drawable {

	private Drawable backgroundDrawable;

	/** 设置背景，null 时不画背景 */
	public void setBackgroundDrawable(Drawable background) {
		this.backgroundDrawable = background;
		if (background != null) {
			// Gives a new background the current state at once, so it does not draw in its default
			// state.
			background.setState(getState());
		}
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (backgroundDrawable != null) {
			// 子类重写 onStateChange 时不经过这里的同步，画前再取一次状态
			backgroundDrawable.setState(getState());
			backgroundDrawable.setBounds(getBounds());
			backgroundDrawable.draw(canvas);
		}
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// Returns whether the background changed, which is how the framework knows to redraw.
		return backgroundDrawable != null && backgroundDrawable.setState(state);
	}

	@Override
	public boolean isStateful() {
		return backgroundDrawable != null && backgroundDrawable.isStateful();
	}

	@Override
	public void setAlpha(int alpha) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setColorFilter(colorFilter);
		}
	}

	@Override
	public int getOpacity() {
		// Fixed at TRANSLUCENT whatever the background is.
		return PixelFormat.TRANSLUCENT;
	}
}
