/*
 * Draws a text label over an optional background image or solid fill, and places the text at one
 * of nine anchor points inside the bounds. Subclasses supply the text through configureText, which
 * receives the shared TextLayout.TextLayoutBuilder the first time text is drawn. The TextLayout
 * itself is built lazily from that builder during draw. setTextSize, setGravity, setVerticalOffset
 * and invalidateLayout drop it, so the next draw rebuilds it with the current width, gravity and
 * paint.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;

/**
 * 可以指定文字的Drawable。
 */
public abstract class AbstractTextDrawable extends SimpleDrawable {
	/** 绘制时的矩形区域。 */
	private Rect drawBounds;
	private TextLayout textLayout;
	private Point textPoint = new Point();

	private Drawable background;
	/**
	 * Integer.MAX_VALUE means "no fill", so that ARGB value can never be used as a fill color.
	 */
	private int fillColor = Integer.MAX_VALUE;
	/**
	 * The default of 2 places the text at the left edge, vertically centered.
	 */
	private int gravity = 2;
	
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int verticalOffset = 0;
	private int paddingBottom = 0;
	
	private boolean layoutDirty = true;
	/**
	 * Built on the same paint that draws the background fill, and handed to subclasses through
	 * getTextConfig.
	 */
	private TextLayout.TextLayoutBuilder textConfig = new TextLayout.TextLayoutBuilder(paint);
	
	public AbstractTextDrawable() {
		paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		textConfig.setPaint(paint);
	}
	
	public void setTextSize(int textSize) {
		paint.setTextSize(textSize);
		// Dropping the layout makes the next draw rebuild it with the new size.
		textLayout = null;
		textConfig.setPaint(paint);
		invalidateSelf();
	}

	/** 设置距离左侧的边距。 */
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		invalidateSelf();
	}
	
	/** 设置文字的垂直偏移，仅在文字靠上时有效。此方法会把文字的位置设为1。 */
	public void setVerticalOffset(int verticalOffset) {
		this.verticalOffset = verticalOffset;
		// Gravities 4 and 7 also read verticalOffset, so a later setGravity to either of them
		// keeps this offset.
		this.gravity = 1;
		invalidateLayout();
	}
	
	/** 设置文字距离最右边的边距。 */
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}
	
	/** 设置背景图片。将覆盖setFillColor的效果 */
	public void setBackground(Drawable background) {
		this.background = background;
		// The background image and the fill color exclude each other; resetting to the sentinel
		// keeps drawBackground from filling.
		this.fillColor = Integer.MAX_VALUE;
		invalidateSelf();
	}

	/** 设置文字的背景颜色，会清除setBackground指定的图片。 */
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		this.background = null;
		invalidateSelf();
	}
	
	/** 设置文字的位置，取值为1到9。 */
	public void setGravity(int gravity) {
		this.gravity = gravity;
		invalidateLayout();
	}

	@Override
	public void draw(Canvas canvas) {
		// Both steps read drawBounds, so it is captured before either of them runs.
		drawBounds = getBounds();
		drawBackground(canvas);
		drawText(canvas);
	}
	
	/** 让text的布局失效，在某些情况下要手动调用此方法。 */
	public void invalidateLayout() {
		textLayout = null;
	}
	
	private void ensureLayout() {
		if (layoutDirty) {
			layoutDirty = false;
			configureText(getTextConfig());
		}
	}
	
	/** 获取到TextLayout.TextLayoutBuilder的设置。 */
	protected TextLayout.TextLayoutBuilder getTextConfig() {
		return textConfig;
	}

	private void drawBackground(Canvas canvas) {
		if (background != null) {
			background.setBounds(drawBounds);
			background.draw(canvas);
		} else if (fillColor != Integer.MAX_VALUE) {
			int origin = paint.getColor();
			paint.setColor(fillColor);
			canvas.drawRect(drawBounds, paint);
			// The paint is shared with the text, so its color is restored after the fill.
			paint.setColor(origin);
		}
	}

	private void drawText(Canvas canvas) {
		// Must run before buildLayout so the subclass text is already in the builder when the
		// TextLayout is created.
		ensureLayout();
		
		buildLayout(drawBounds);
		int originX = 0;
		int originY = 0;
		// 1-3靠左，4-6水平居中，7-9靠右；每组内依次为靠上、垂直居中、靠下
		switch (gravity) {
		// Any gravity outside 1 to 9 leaves the origin at (0, 0). For bounds (0, 0, 200, 60) with
		// paddingLeft 10, gravity 2 gives the origin (10, 30). Gravity 9 with paddingRight 8 and
		// paddingBottom 0 gives (192, 60).
		case 1:
			originX = drawBounds.left + paddingLeft;
			originY = drawBounds.top + verticalOffset;
			break;
		case 2:
			originX = drawBounds.left + paddingLeft;
			originY = drawBounds.height() / 2 + drawBounds.top;
			break;
		case 3:
			originX = drawBounds.left + paddingLeft;
			originY = drawBounds.bottom - paddingBottom;
			break;
		case 4:
			originX = drawBounds.centerX();
			originY = drawBounds.top + verticalOffset;
			break;
		case 5:
			originX = drawBounds.centerX();
			originY = drawBounds.centerY();
			break;
		case 6:
			originX = drawBounds.centerX();
			originY = drawBounds.bottom - paddingBottom;
			break;
		case 7:
			originX = drawBounds.right - paddingRight;
			originY = drawBounds.top + verticalOffset;
			break;
		case 8:
			originX = drawBounds.right - paddingRight;
			originY = drawBounds.centerY();
			break;
		case 9:
			originX = drawBounds.right - paddingRight;
			originY = drawBounds.bottom - paddingBottom;
			break;
		}
		textPoint.set(originX, originY);
		textLayout.setOrigin(textPoint);
		textLayout.draw(canvas);
	}
	
	private void buildLayout(Rect drawBounds) {
		if (textLayout == null) {
			// This is the width left for text: bounds 200 wide with paddings of 10 and 8 give a
			// max width of 182.
			textConfig.setMaxWidth(drawBounds.width() - paddingLeft - paddingRight);
			textConfig.setGravity(gravity);
			textConfig.setPaint(paint);
			textLayout = new TextLayout(textConfig);
		}
	}
	
	/**
	 * Called with the shared builder so the subclass can set its text and options before the
	 * layout is built.
	 */
	protected abstract void configureText(TextLayout.TextLayoutBuilder builder);
}
