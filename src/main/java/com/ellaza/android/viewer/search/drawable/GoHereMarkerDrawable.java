/*
 * Draws a map marker made of a background, an icon and one line of text under it, with icon and
 * text stacked and centered in the bounds. The constructors and setContent store the text and icon
 * and then call buildLayout, which measures the text and reads the gap. draw places the icon and
 * text from those stored measurements. getMinimumHeight and getMinimumWidth report the same
 * stacked size. State changes only cause a redraw.
 */
package com.ellaza.android.viewer.search.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;

public class GoHereMarkerDrawable extends BackgroundDrawable {
	
	/**
	 * Vertical gap in pixels between the icon's bottom and the text's top, read again from a
	 * dimension resource on every buildLayout.
	 */
	private int margin;
	
	private Drawable icon;
	
	private String text;
	
	private TextLayout textLayout;
	
	public GoHereMarkerDrawable() {
		icon = GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_go_here);
		text = "到这去";
		setBackgroundDrawable(GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.map_index_bottom_back));
		buildLayout();
	}
	
	public GoHereMarkerDrawable(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;
		
		setBackgroundDrawable(GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.map_index_bottom_back));
		
		buildLayout();
	}

	public void setContent(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;
		
		buildLayout();
	}

	/**
	 * The layout width is set to the measured width of the text, so it fits the text exactly; it
	 * must run again whenever the text changes, which setContent does.
	 */
	private void buildLayout() {
		final int textColor = LayoutUtils.getColorById(R.color.GO_HERE_FONT_COLOR_PORTRAIT);
		final int textSize = LayoutUtils.getPxByDimens(R.dimen.GO_HERE_FONT_SIZE_PORTRAIT);

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setText(text);
		builder.setAlignment(1);
		builder.setWidth((int) textPaint.measureText(text));

		textLayout = new TextLayout(builder);
		
		margin = LayoutUtils.getPxByDimens(R.dimen.MARGIN_GO_HERE);
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	/**
	 * Returning true tells the framework that every state change alters the look.
	 */
	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		return true;
	}
	
	
	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect iBound = getBounds();
		int width = iBound.width();
		int height = iBound.height();
		int iconHeight = icon.getIntrinsicHeight();
		int iconWidth = icon.getIntrinsicWidth();
		
		Rect rect4Icon = new Rect();
		// Positions are computed from width and height only; e.g. width 200, icon 40 gives left 80
		// and right 120; height 300, text 30, margin 10 gives top (300-80)/2 = 110, bottom 150.
		rect4Icon.left = (width - iconWidth) / 2;
		rect4Icon.top = (height - (textLayout.getHeight() + iconHeight + margin)) / 2;
		rect4Icon.right = width - (width - iconWidth) / 2;
		rect4Icon.bottom = rect4Icon.top + iconHeight;
		icon.setBounds(rect4Icon);
		icon.draw(canvas);
		
		// Text is centered horizontally and starts one margin below the icon; with the numbers
		// above and top 0, y = 150 + 10 = 160.
		final Point origin = new Point((width - textLayout.getWidth()) / 2, iBound.top +
				rect4Icon.bottom + margin);
		textLayout.setOrigin(origin);
		textLayout.draw(canvas);
	}
	
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}
	
	
	/**
	 * Same icon + margin + text sum that draw centers, so bounds of at least this height fit the
	 * whole stack.
	 */
	public int getMinimumHeight() {
		return textLayout.getHeight() + icon.getIntrinsicHeight() + margin;
	}
	
	
	public int getMinimumWidth() {
		return textLayout.getWidth();
	}
	
	
	/**
	 * The redraw is requested before the base class records the new state.
	 */
	public boolean setState(int[] stateSet) {
		invalidateSelf();
		return super.setState(stateSet);
	}
	
}
