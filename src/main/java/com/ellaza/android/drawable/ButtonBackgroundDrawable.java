/*
 * Draws a button background that switches between a normal look and a pressed look. Each look is
 * either a resource image stretched to the bounds or a filled rounded rectangle with an optional
 * outline. onStateChange turns the view's pressed or selected state into the pressed flag and asks
 * for a redraw. draw then uses the pressed look when the flag is set and a pressed look exists,
 * and the normal look otherwise. Images are loaded from their resource id the first time they are
 * needed, and the intrinsic size comes only from the normal look's image.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 按钮背景：普通和按下两种状态，各自可为圆角色块（可带描边）或一张图片
 */
public class ButtonBackgroundDrawable extends Drawable {

	/**
	 * 一种状态的外观
	 */
	public static class ButtonDrawableState {
		private int color;
		private float cornerRadius;
		private int strokeColor;
		private float strokeWidth;
		private int drawableRes;
		private Drawable drawable;

		public void setColor(int color) {
			this.color = color;
		}

		public void setCornerRadius(float cornerRadius) {
			this.cornerRadius = cornerRadius;
		}

		public void setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
		}

		public void setStrokeWidth(float strokeWidth) {
			this.strokeWidth = strokeWidth;
		}

		public void setDrawableRes(int drawableRes) {
			this.drawableRes = drawableRes;
			// Clearing the cached drawable makes the next getDrawable call load the new resource.
			this.drawable = null;
		}

		private Drawable getDrawable() {
			// A resource id of 0 means there is no image, and draw falls back to the rectangle.
			if (drawable == null && drawableRes != 0) {
				drawable = GlobalUtil.getResources().getDrawable(drawableRes);
			}
			return drawable;
		}
	}

	private ButtonDrawableState normalState;
	private ButtonDrawableState pressedState;
	private boolean pressed;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public void setNormalState(ButtonDrawableState normalState) {
		this.normalState = normalState;
		invalidateSelf();
	}

	public void setPressedState(ButtonDrawableState pressedState) {
		this.pressedState = pressedState;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// Falls back to the normal look when no pressed look is set. If there is no normal look
		// either, nothing is drawn.
		ButtonDrawableState state = pressed && pressedState != null ? pressedState : normalState;
		if (state == null) {
			return;
		}
		Rect bounds = getBounds();
		Drawable d = state.getDrawable();
		if (d != null) {
			d.setBounds(bounds);
			d.draw(canvas);
			return;
		}
		// The rectangle is inset by half the stroke width so the outline, which is centered on the
		// path, stays inside the bounds. For a 2 px stroke on bounds 0 to 100, the path runs from
		// 1 to 99.
		float half = state.strokeWidth / 2;
		rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
		// The fill is drawn first and the stroke on top with the same paint, so alpha and the
		// color filter apply to both.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(state.color);
		canvas.drawRoundRect(rect, state.cornerRadius, state.cornerRadius, paint);
		if (state.strokeWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(state.strokeWidth);
			paint.setColor(state.strokeColor);
			canvas.drawRoundRect(rect, state.cornerRadius, state.cornerRadius, paint);
		}
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		boolean nowPressed = false;
		for (int s : stateSet) {
			// Selected counts as pressed, so a selected button keeps the pressed look.
			if (s == android.R.attr.state_pressed || s == android.R.attr.state_selected) {
				nowPressed = true;
			}
		}
		// Returning true only on a real change tells the framework that the look changed.
		if (nowPressed != pressed) {
			pressed = nowPressed;
			invalidateSelf();
			return true;
		}
		return false;
	}

	@Override
	public int getIntrinsicWidth() {
		Drawable d = normalState == null ? null : normalState.getDrawable();
		// -1 means the drawable has no intrinsic size, which is the case for a look without an
		// image.
		return d == null ? -1 : d.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		Drawable d = normalState == null ? null : normalState.getDrawable();
		return d == null ? -1 : d.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and the color filter affect only the rectangle paint. An image look is drawn with
		// its own settings.
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
