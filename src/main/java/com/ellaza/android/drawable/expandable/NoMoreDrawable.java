/*
 * Draws a divider along the top edge of its bounds and, while visible, a resource string centered
 * in the bounds. setTextColor and setVisible only store state for draw and request a redraw.
 */
package com.ellaza.android.drawable.expandable;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

public class NoMoreDrawable extends SimpleDrawable {
	private int textColor; // 提示文字颜色
	private Rect textBounds;
	private String text;
	private boolean visible;

	public NoMoreDrawable() {
		textBounds = new Rect();
		text = GlobalUtil.getResources().getString(R.string.no_more);
		visible = true;
		paint.setColor(LayoutUtils.getColorById(R.color.BC22));
		paint.setStrokeWidth(2.0F);
		paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
	}

	/**
	 * @param tipTextColor 设置文字颜色
	 */
	public void setTextColor(int tipTextColor) {
		this.textColor = tipTextColor;
		invalidateSelf();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		invalidateSelf();
	}
	
	@Override
	public void draw(Canvas canvas) {		
		Rect bounds = getBounds();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		LayoutUtils.getCenter(bounds, textBounds, 0);
		// The line always uses the resource color; the paint is recolored here because the text
		// step below leaves it set to textColor.
		paint.setColor(LayoutUtils.getColorById(R.color.BC22));
		canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, paint);
		if (visible) {
			// textColor is 0, a fully transparent ARGB value, until setTextColor is called.
			paint.setColor(textColor);
			canvas.drawText(text, textBounds.left, textBounds.bottom, paint);
		}
	}
}
