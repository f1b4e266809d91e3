/*
 * Draws a traffic bar in which each section takes a share of the view's width or height in
 * proportion to its pixel value, coloured by its state. update stores the sections and orientation
 * and asks for a redraw. onDraw draws nothing until sections with both arrays are set.
 */
package com.ellaza.android.mapbarmap.map.view.tmc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.navi.TmcSections;

/**
 * 路况条：按各段的长度比例依次画出路况颜色（畅通绿、缓行黄、拥堵红、未知灰）。
 * 竖直时从下（起点）往上画，水平时从左往右画。
 */
public class CustomTmcView extends View {

	private final Paint paint = new Paint();

	private TmcSections sections;

	private boolean horizontal;

	public CustomTmcView(Context context) {
		super(context);
	}

	public CustomTmcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(TmcSections tmcSections) {
		update(tmcSections, false);
	}

	/**
	 * @param horizontal 是否水平显示
	 */
	public void update(TmcSections tmcSections, boolean horizontal) {
		this.sections = tmcSections;
		this.horizontal = horizontal;
		invalidate();
	}

	/**
	 * State 1 is green, 2 yellow, 3 red and any other value grey.
	 */
	private static int colorOf(int state) {
		switch (state) {
		case 1:
			return Color.rgb(0x4c, 0xc2, 0x4b);
		case 2:
			return Color.rgb(0xff, 0xc6, 0x00);
		case 3:
			return Color.rgb(0xe8, 0x3b, 0x3b);
		default:
			return Color.rgb(0xb0, 0xb0, 0xb0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sections == null || sections.states == null || sections.pixels == null) {
			return;
		}
		// Only indexes present in both arrays are drawn.
		int n = Math.min(sections.states.length, sections.pixels.length);
		long total = 0;
		for (int i = 0; i < n; i++) {
			// Negative lengths count as zero; if the total is zero nothing is drawn, which also
			// avoids a division by zero.
			total += Math.max(0, sections.pixels[i]);
		}
		if (total <= 0) {
			return;
		}
		int length = horizontal ? getWidth() : getHeight();
		long acc = 0;
		int start = 0;
		for (int i = 0; i < n; i++) {
			acc += Math.max(0, sections.pixels[i]);
			// Ends come from running totals, so the last section stops exactly at the full length.
			// With pixels 30, 10, 60 and length 200, the ends are 60, 80 and 200. Long arithmetic
			// keeps acc times length from overflowing.
			int end = (int) (acc * length / total);
			paint.setColor(colorOf(sections.states[i]));
			if (horizontal) {
				canvas.drawRect(start, 0, end, getHeight(), paint);
			} else {
				// The vertical bar is flipped so the first section sits at the bottom.
				canvas.drawRect(0, getHeight() - end, getWidth(), getHeight() - start, paint);
			}
			start = end;
		}
	}
}
