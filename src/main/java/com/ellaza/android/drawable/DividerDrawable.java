/*
 * Fills its whole bounds with one color. setColor changes the inherited paint and asks for a
 * redraw.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 分隔线：用纯色填满所在区域。
 */
public class DividerDrawable extends SimpleDrawable {

	public void setColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(getBounds(), paint);
	}
}
