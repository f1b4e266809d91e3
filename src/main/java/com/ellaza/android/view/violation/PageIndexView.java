/*
 * Draws a centred horizontal row of page dots, using one drawable for the current page and another
 * for the rest. The defaults are 5 pages, 4 px spacing and page 0. setPageCount,
 * setIndicatorDrawables and onSizeChanged each allocate a fresh pageOffsets array, which getPageX
 * fills lazily as a cache of x positions. previousPage and nextPage stay within 0..pageCount-1 and
 * redraw, while setCurrentPage stores its argument as given.
 */
package com.ellaza.android.view.violation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.R;

public class PageIndexView extends View {

	private int pageCount;
	private int currentPage;

	private int currentResId;
	private int otherResId;
	private int spacing;
	private int viewWidth;
	private int viewHeight;

	private Drawable currentDrawable;
	private Drawable otherDrawable;
	/**
	 * Cached left x of each dot; a 0 entry at index 1 or above means it has not been computed yet.
	 */
	private int[] pageOffsets;

	public PageIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	public PageIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public PageIndexView(Context context) {
		super(context);
		initAttributes(null);
	}

	/**
	 * Both branches call setDefaults, so attrs is never read.
	 */
	private void initAttributes(AttributeSet attrs) {
		if (attrs == null) {
			setDefaults();
			return;
		} else {
			setDefaults();
			return;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// A fresh array makes every position be recomputed against the new width.
		pageOffsets = new int[pageCount];
	}

	private void setDefaults() {
		spacing = 4;
		currentPage = 0;
		setPageCount(5);
		// Default indicator drawables
		setIndicatorDrawables(R.drawable.viewpager_index_current, R.drawable.viewpager_index_other);
	}

	public void setIndicatorDrawables(int currentResId, int otherResId) {
		this.currentResId = currentResId;
		this.otherResId = otherResId;
		currentDrawable = getContext().getResources().getDrawable(currentResId);
		otherDrawable = getContext().getResources().getDrawable(otherResId);
		pageOffsets = new int[pageCount];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With exactly one page nothing is drawn; with zero pages the loop below does not run.
		if (pageCount == 1) {
			return;
		}
		for (int i = 0; i < pageCount; i++) {
			Drawable d = i == currentPage ? currentDrawable : otherDrawable;
			// x comes from getPageX; y centres whichever drawable applies vertically.
			d.setBounds(getPageX(i), getPageY(i == currentPage),
					getPageX(i) + d.getIntrinsicWidth(), getPageY(i == currentPage)
							+ d.getIntrinsicHeight());
			d.draw(canvas);
		}
	}

	public void setPageCount(int count) {
		this.pageCount = count;
		pageOffsets = new int[count];
	}

	private int getPageX(int i) {
		if (i < 1) {
			// Centres the whole row. With width 100, 5 dots 10 px wide and spacing 4, the row is
			// 50 + 16 = 66 px, so dot 0 sits at 17 and the rest at 31, 45, 59 and 73. The width of
			// currentDrawable sets the pitch for every dot.
			pageOffsets[0] = (viewWidth - (pageCount * currentDrawable
					.getIntrinsicWidth() + (pageCount - 1) * spacing)) / 2;
			return pageOffsets[0];
		} else {
			// Recursion fills any earlier uncached slots; slot 0 is recomputed on every call.
			if (pageOffsets[i] == 0) {
				pageOffsets[i] = getPageX(i - 1) + currentDrawable.getIntrinsicWidth() + spacing;
			}
			return pageOffsets[i];
		}

	}

	private int getPageY(boolean current) {
		return (viewHeight - (current ? currentDrawable.getIntrinsicHeight()
				: otherDrawable.getIntrinsicHeight())) / 2;
	}

	public void previousPage() {
		if (currentPage > 0) {
			currentPage--;
			invalidate();
		}
	}

	public void nextPage() {
		if (currentPage < (pageCount - 1)) {
			currentPage++;
			invalidate();
		}
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		invalidate();
	}

	private void debugLog(String str) {}
}
