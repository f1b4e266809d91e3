/*
 * Draws one string through the text layout of its parent class and passes state changes on to an
 * optional background. Each setter that affects layout calls invalidateLayout so the text is
 * measured again. setText stores the text both in the text config and in a local field, which
 * configureText reads when the layout is rebuilt. isStateful follows the background's own answer.
 */
package com.ellaza.android.drawable;

import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ellaza.android.util.TextLayout;

/**
 * 显示一段文字的Drawable，背景图片随按下等状态变化。
 */
public class LabelDrawable extends AbstractTextDrawable {
	private String text = "";
	private Drawable background;

	/** 设置文字。 */
	public void setText(String text) {
		// null becomes empty text, so the layout never receives null.
		this.text = text == null ? "" : text;
		getTextConfig().setText(this.text);
		invalidateLayout();
		invalidateSelf();
	}

	/** 设置文字和文字大小。 */
	public void setText(String text, int textSize) {
		setTextSize(textSize);
		setText(text);
	}

	public void setTextColor(int textColor) {
		paint.setColor(textColor);
		invalidateSelf();
	}

	/** 使用指定画笔的字号、颜色等绘制文字。 */
	public void setTextPaint(TextPaint textPaint) {
		paint.set(textPaint);
		invalidateLayout();
		invalidateSelf();
	}

	public void setMaxLines(int maxLines) {
		getTextConfig().setMaxLines(maxLines);
		invalidateLayout();
		invalidateSelf();
	}

	/** 设置左右两侧的边距。 */
	public void setPadding(int padding) {
		setPaddingLeft(padding);
		setPaddingRight(padding);
		invalidateLayout();
	}

	@Override
	public void setBackground(Drawable background) {
		this.background = background;
		if (background != null) {
			// The new background gets the current state at once, so it matches a label that is
			// already pressed.
			background.setState(getState());
		}
		super.setBackground(background);
	}

	@Override
	public boolean isStateful() {
		return background != null && background.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// Redraws only when the background reports that its look changed.
		if (background != null && background.setState(state)) {
			invalidateSelf();
			return true;
		}
		return false;
	}

	@Override
	protected void configureText(TextLayout.TextLayoutBuilder builder) {
		builder.setText(text);
	}
}
