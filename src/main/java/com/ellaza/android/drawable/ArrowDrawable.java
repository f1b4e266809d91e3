/*
 * Draws the label content, then an icon vertically centered near the right edge, and keeps the
 * icon's rectangle so containsPoint can test touches against it. For bounds (0, 0, 300, 100), with
 * arrowSize 40, arrowWidth 40 and marginRight 20, the icon gets (240, 30, 280, 70).
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 在右侧绘制箭头图标的Drawable。
 */
public class ArrowDrawable extends LabelDrawable {
	private int arrowSize = LayoutUtils.getPxByDimens(R.dimen.IS1);
	private int marginRight = LayoutUtils.getPxByDimens(R.dimen.simple_arrow_margin_right);
	private int arrowWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);
	private Drawable icon;
	private Rect arrowBounds = new Rect();

	/**
	 * 设置箭头的图标。
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
		invalidateSelf();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawIcon(canvas);
	}

	/**
	 * Tests against the rectangle from the last draw that had an icon; before such a draw the
	 * rectangle is empty and contains no point.
	 */
	public boolean containsPoint(int x, int y) {
		return arrowBounds.contains(x, y);
	}

	private void drawIcon(Canvas canvas) {
		if (icon != null) {
			Rect bounds = getBounds();
			int top = (bounds.height() - arrowSize) / 2 + bounds.top;
			arrowBounds.set(bounds.right - marginRight - arrowWidth, top, 
					bounds.right - marginRight, top + arrowSize);
			icon.setBounds(arrowBounds);
			icon.draw(canvas);
		}
	}
}
