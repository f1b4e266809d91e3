/*
 * Draws a pull-up paging indicator: an icon followed by one line of text, centred horizontally and
 * placed spacing pixels below the top of the bounds. onPullStateChanged maps each PullState to an
 * icon (the arrow RotateDrawable or the looping loading RotateDrawable), starts or clears their
 * animators and sets the text. Both child drawables share a callback that forwards their
 * invalidations here, so their animation frames redraw the indicator. Callers can also set the
 * text directly through the public setText.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ellaza.android.drawable.RotateDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.search.pullhelper.PullDrawable;
import com.ellaza.android.viewer.search.pullhelper.PullState;

public class PullUpDrawable extends PullDrawable {
	private RotateDrawable arrowDrawable = new RotateDrawable();
	private RotateDrawable loadingDrawable = new RotateDrawable();
	private Rect indicatorRect = new Rect(0, 0, 50, 50);
	private String text = "";
	private Rect textRect = new Rect();
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private int textColor;
	private final String loadingText = GlobalUtil.getResources().getString(R.string.loading);
	private int spacing;
	private String pageText = "";
	/**
	 * Like loadingText, read from resources only once, when the object is built.
	 */
	private final String loadingNextText = GlobalUtil.getResources().getString(R.string.loading_next);
	private int gap;
	/**
	 * Starts as the arrow; PULL_CALL switches it to the loading drawable, PULL_START and
	 * PULL_LIMIT back to the arrow.
	 */
	private Drawable currentDrawable = arrowDrawable;
	private final Drawable.Callback callback;

	public PullUpDrawable() {
		setArrowContent(GlobalUtil.getResources().getDrawable(R.drawable.icon_search_list_page_up_land));
		setIndicatorSize(20, 20);
		spacing = LayoutUtils.getPxByDimens(R.dimen.CT7);
		// Only invalidateDrawable acts, turning a child's redraw request into a redraw of this
		// drawable; schedule requests are ignored.
		this.callback = new Callback() {

			@Override
			public void invalidateDrawable(@NonNull Drawable who) {
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> NormalPullDrawable draw");
					LogUtil.printConsole(" -->> NormalPullDrawable draw");
				}
				invalidateSelf();
			}

			@Override
			public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
			}

			@Override
			public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
			}
		};
		arrowDrawable.setCallback(callback);
		loadingDrawable.setCallback(callback);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		invalidateSelf();
	}

	/**
	 * Changes only the size; the left/top are reset to the origin in draw before placement.
	 */
	public void setIndicatorSize(int width, int height) {
		this.indicatorRect.right = indicatorRect.left + width;
		this.indicatorRect.bottom = indicatorRect.top + height;
		invalidateSelf();
	}

	/**
	 * Empty text and text equal to the current one are ignored, so no extra redraw is requested.
	 */
	public void setText(@NonNull String text) {
		if (!TextUtils.isEmpty(text) && !text.equals(this.text)) {
			this.text = text;
			invalidateSelf();
		}
	}

	public void setTextSize(int textSize) {
		textPaint.setTextSize(textSize);
		invalidateSelf();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		invalidateSelf();
	}

	/**
	 * Does not request a redraw; the new content shows on the next draw.
	 */
	public void setLoadingContent(android.graphics.drawable.Drawable drawable) {
		loadingDrawable.setContentDrawable(drawable);
	}

	public void setGap(int gap) {
		this.gap = gap;
		invalidateSelf();
	}

	public void setArrowContent(android.graphics.drawable.Drawable drawable) {
		arrowDrawable.setContentDrawable(drawable);
		invalidateSelf();
	}

	/**
	 * Resets each rect to the origin while keeping its size, so the offsets in draw do not pile up
	 * across frames on the reused field rects.
	 */
	private void normalizeRects(Rect... rects) {
		for (Rect rect : rects) {
			rect.offset(-rect.left, -rect.top);
		}
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect bounds = getBounds();
		textPaint.getTextBounds(text, 0, text.length(), textRect);
		normalizeRects(new Rect[] { textRect, indicatorRect });
		// e.g. bounds left 0, width 300, text 100, icon 20, gap 10 gives a group start of (300 -
		// 100 - 20 - 10) / 2 = 85.
		int left = (bounds.left + bounds.width() - textRect.width() - indicatorRect.width() - gap) / 2;
		// The icon's top sits spacing pixels below the bounds' top; e.g. top 0 and spacing 10 put
		// it at y 10.
		indicatorRect.offset(left, bounds.top + spacing);
		// Text starts gap pixels right of the icon; only the horizontal offset is set here.
		textRect.offset(indicatorRect.right + gap, 0);
		LayoutUtils.getCenter(indicatorRect, textRect, 2);
		currentDrawable.setBounds(indicatorRect);
		currentDrawable.draw(canvas);
		textPaint.setColor(this.textColor);
		// The baseline is taken as the text rect's bottom minus the paint's baseline-to-bottom
		// distance.
		canvas.drawText(text, textRect.left, textRect.bottom - LayoutUtils.distanceOfBaselineAndBottom(textPaint),
				textPaint);
	}

	public void setCurrentPage(int page) {
		pageText = GlobalUtil.getResources().getString(R.string.current_is_page, page);
		invalidateSelf();
	}

	@Override
	public void onPullStateChanged(PullState state) {
		switch (state) {
		case NORMAL:
			loadingDrawable.clearAnimator();
			arrowDrawable.clearAnimator();
			break;
		case PULL_START:
			setText(pageText);
			loadingDrawable.clearAnimator();
			currentDrawable = arrowDrawable;
			// revert runs only when the arrow is not already in the UP rotation state.
			if (arrowDrawable.getRotateState() != RotateDrawable.RotateState.UP) {
				arrowDrawable.revert();
			}
			break;
		case PULL_CALL:
			arrowDrawable.clearAnimator();
			currentDrawable = loadingDrawable;
			loadingDrawable.loop();
			setText(loadingText);
			break;
		case PULL_LIMIT:
			setText(loadingNextText);
			loadingDrawable.clearAnimator();
			currentDrawable = arrowDrawable;
			arrowDrawable.start();
			break;
		case PULL_STOP:
			loadingDrawable.clearAnimator();
			arrowDrawable.clearAnimator();
			break;
		}
		// Redraws unconditionally, since the icon can change while the text stays the same.
		invalidateSelf();
	}

}
