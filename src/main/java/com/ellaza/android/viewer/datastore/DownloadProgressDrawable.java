/*
 * Draws a thin download progress bar along the bottom edge of its bounds: first a background strip
 * across the full width, then a progress-coloured strip from the left whose width follows the
 * progress. Sizes and colours are fixed at construction, and the bar height depends on whether the
 * device was in landscape at that moment. Callers set a progress of 0 to 100 through
 * setDownloadState or setProgress, and draw reads the stored value; neither setter triggers a
 * redraw itself.
 */
package com.ellaza.android.viewer.datastore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.OrientationUtil;

/**
 * 离线包下载进度条Drawable，进度为0~100的百分比
 */
public class DownloadProgressDrawable extends SimpleDrawable {

	/** 背景 */
	private int backgroundColor;
	/** 进度条颜色 */
	private int progressColor;
	/**
	 * One paint serves both strips; its colour is set again right before each rectangle is drawn.
	 */
	private TextPaint textPaint;
	private Rect bounds;
	/** 进度，0~100 */
	private int progress;
	/** 进度条高度 */
	private int barHeight;
	/** 字体大小 */
	private int textSize;
	/** 字体颜色 */
	private int textColor;
	private Context context;
	/** 资源 */
	private Resources resources;
	/** 离线包状态 */
	private EnumDownloadState downloadState;
	/** 是否小图 */
	private boolean useSmallLayout;

	public DownloadProgressDrawable(Context context) {
		this.context = context;
		resources = context.getResources();
		// Orientation is read only once, so a later rotation does not change the bar height of an
		// existing drawable.
		useSmallLayout = OrientationUtil.isLandscape();
		initSizes();
	}

	/**
	 * 初始化尺寸及画笔
	 */
	private void initSizes() {
		if (useSmallLayout) {
			backgroundColor = resources.getColor(R.color.transparent);
			barHeight = LayoutUtils.getPxByDimens(R.dimen.OM11);
		} else {
			backgroundColor = resources.getColor(R.color.transparent);
			barHeight = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_line_width);
		}

		textSize = LayoutUtils.getPxByDimens(R.dimen.datastore_progress_text);
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		initColors();
	}

	/**
	 * 初始化各元素颜色
	 */
	private void initColors() {
		textColor = resources.getColor(R.color.FC5);
		progressColor = resources.getColor(R.color.FC5);
	}

	@Override
	public void draw(Canvas canvas) {
		// Bounds are read again on each draw, so a size change made through setBounds shows up on
		// the next draw.
		bounds = getBounds();
		drawBackground(canvas);
		drawProgress(canvas);
	}

	/**
	 * 绘制背景
	 */
	private void drawBackground(Canvas canvas) {
		// The background is drawn first so that the progress strip covers it.
		textPaint.setColor(backgroundColor);
		canvas.drawRect(//
				bounds.left, bounds.bottom - barHeight, bounds.right, bounds.bottom, //
				textPaint);
	}

	/**
	 * 绘制进度条
	 */
	private void drawProgress(Canvas canvas) {
		// Integer math multiplies before dividing: a width of 300 and progress 45 give 13500 / 100
		// = 135 px. Progress is not clamped, so a value over 100 extends the strip past
		// bounds.right.
		int progressWidth = bounds.width() * progress / 100;
		textPaint.setColor(progressColor);
		canvas.drawRect(//
				bounds.left, bounds.bottom - barHeight, progressWidth + bounds.left, bounds.bottom, //
				textPaint);
	}

	/**
	 * 设置下载状态及进度
	 */
	public void setDownloadState(EnumDownloadState downloadState, int progress) {
		this.downloadState = downloadState;
		this.progress = progress;
	}

	/**
	 * 设置进度
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
