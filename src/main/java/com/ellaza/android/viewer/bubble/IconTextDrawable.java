/*
 * Paints a rounded background over the bounds, then an icon above a single line of text, with the
 * pair centered as one block in both directions. The intrinsic size adds a margin on every side
 * around the wider of icon and text and around the stacked height, while the gap between icon and
 * text is half a margin. A missing icon or null text counts as zero size and is not drawn. Alpha
 * and the color filter are applied to the background and text paints but not to the icon.
 */
package com.ellaza.android.viewer.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

/**
 * 圆角背景上的"图标 + 文字"按钮：图标在上、文字在下，作为一组在范围内居中，中间留出间隔（方形按钮）
 */
public class IconTextDrawable extends Drawable {
	/** 显示的文字，子类可以改，改后调用 invalidateSelf */
	protected String text;
	private final float cornerRadius;
	private final int iconTextMargin;
	private final Drawable icon;
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF backgroundRect = new RectF();

	/**
	 * @param cornerRadius 背景的圆角半径
	 * @param textSize 文字大小（px）
	 * @param text 文字
	 * @param textColor 文字颜色
	 * @param iconRes 图标
	 * @param iconTextMargin 图标和文字的间隔，也是四周的留白
	 * @param backgroundColor 背景颜色
	 */
	public IconTextDrawable(float cornerRadius, int textSize, String text, int textColor, int iconRes,
			int iconTextMargin, int backgroundColor, Context context) {
		this.cornerRadius = cornerRadius;
		this.text = text;
		this.iconTextMargin = iconTextMargin;
		// A null icon is handled throughout by the icon != null checks.
		this.icon = ContextCompat.getDrawable(context, iconRes);
		backgroundPaint.setColor(backgroundColor);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
	}

	private int getIconWidth() {
		return icon != null ? icon.getIntrinsicWidth() : 0;
	}

	private int getIconHeight() {
		return icon != null ? icon.getIntrinsicHeight() : 0;
	}

	private float getTextWidth() {
		return text != null ? textPaint.measureText(text) : 0;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		backgroundRect.set(getBounds());
		canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The ascent is negative, so this is the full line height.
		float textHeight = text != null ? fm.descent - fm.ascent : 0;
		// The block is icon plus half a margin plus text. Example: a 48px icon, 16px margin and
		// 24px text in a 120px-high rect centered at 60 give top 60 - (48 + 8 + 24) / 2 = 20.
		float top = backgroundRect.centerY() - (getIconHeight() + iconTextMargin / 2f + textHeight) / 2;
		float centerX = backgroundRect.centerX();
		if (icon != null) {
			// The icon is drawn at its intrinsic size, centered horizontally, with its coordinates
			// truncated to int.
			int left = (int) (centerX - getIconWidth() / 2f);
			icon.setBounds(left, (int) top, left + getIconWidth(), (int) top + getIconHeight());
			icon.draw(canvas);
		}
		if (text != null) {
			// The baseline sits -ascent below the gap, so the top of the text line meets it. In
			// the example above with ascent -19, that is 20 + 48 + 8 + 19 = 95.
			canvas.drawText(text, centerX - getTextWidth() / 2, top + getIconHeight() + iconTextMargin / 2f - fm.ascent, textPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) Math.ceil(Math.max(getIconWidth(), getTextWidth()) + iconTextMargin * 2);
	}

	@Override
	public int getIntrinsicHeight() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		return (int) Math.ceil(getIconHeight() + iconTextMargin / 2f + fm.descent - fm.ascent + iconTextMargin * 2);
	}

	@Override
	public void setAlpha(int alpha) {
		backgroundPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		backgroundPaint.setColorFilter(colorFilter);
		textPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
