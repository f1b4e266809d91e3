/*
 * Draws one traffic-alert row entirely on a custom background drawable: a title line with an edit
 * icon and label on the right, a divider, then a time and a repeat description below. On first
 * show, appear loads sizes, colors and icons, then attaches the drawable and a touch handler to
 * the content view; on an orientation change it recomputes the width and attaches them again. Each
 * draw stores the edit hit area in editBounds, which the gesture listener tests to swap the icon
 * and notify the OnTapListener. The text setters only change fields, so new text appears on the
 * next redraw.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;

/**
 * 路况提醒条目：绘制标题、编辑按钮、时间与重复描述。
 *
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class TmcAlertViewer extends BaseViewer2 implements AnnotationProvider {
	// Built lazily by getAnnotation from this class's own reflective lookup, so queries read the
	// ViewerSetting declared on the class.
	private AnnotationProvider annotationProvider;
	private Context context;
	private Resources resources;
	private View contentView;

	private int width; // 宽度
	private int titleTextSize; // 标题文字大小
	private int timeTextSize; // 时间文字大小
	private int horizontalPadding; // 水平边距
	private int rowHeight; // 每行标题高度
	private int itemHeight; // 每行的高度
	private int totalHeight; // 总高度
	private int spacing; // 编辑图标与文字的间距

	private int titleColor;
	private int timeColor;
	private int dividerColor;

	private int editIconSize;
	private int editIconWidth; // 编辑图标宽度
	private int editIconHeight; // 编辑图标高度
	private int timeOffset; // 时间的垂直偏移
	private int repeatOffset; // 重复描述的垂直偏移

	// Rebuilt on every draw from the icon's left edge to the right edge of the bounds and from the
	// top down to rowHeight, so it also covers the label.
	private Rect editBounds; // 编辑按钮所占矩形

	private GestureDetectorCompat gestureDetector;
	private TapGestureListener gestureListener; // 手势监听
	private Drawable disabledEditIcon; // 置灰编辑框图标
	private Drawable editIcon;
	// True between a press on the edit area and its single tap up; while it is true, draw shows
	// the disabled icon.
	private boolean tapped = false;

	private RowBackgroundDrawable backgroundDrawable;

	/**
	 * 关于事件的回调接口。用于Viewer间的事件传递
	 */
	public interface OnTapListener {
		/**
		 * 点击编辑图标事件
		 */
		void onTap();
	}
	private OnTapListener tapListener;

	private String title = "路况提醒";
	private String time = "18:00";
	private String repeatText = "重复：工作日"; // 重复的描述
	private String editLabel = "编辑";

	// Creates the provider on first use from a method reference to getClass().getAnnotation, then
	// delegates each lookup to it.
	@Override
	public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class clazz) {
		if (annotationProvider == null) {
			annotationProvider = getClass()::getAnnotation;
		}
		return annotationProvider.getAnnotation(clazz);
	}
	
	@Override
	public void appear() {
		// Resources are loaded and the drawable is created only on the first appearance;
		// initResources must run first because the drawable's constructor reads titleTextSize and
		// titleColor.
		if (isInitViewer()) {
			initResources();
			updateWidth();
			backgroundDrawable = new RowBackgroundDrawable();
			attachListeners();
		}
		// On rotation the width is read again from the display; when not portrait, the
		// route_landscape_right_width dimension is subtracted, e.g. 1920 minus 600 leaves 1320 for
		// the row. The listeners are then attached again.
		if (isOrientationChange()) {
			if (isNotPortrait()) {
				updateWidth();
				width -= getDimensionPixel(R.dimen.route_landscape_right_width);
			} else {
				updateWidth();
			}
			attachListeners();
		}
	}

	private void updateWidth() {
		// Uses the full screen width in pixels, not the view's measured width.
		width = GlobalUtil.getResources().getDisplayMetrics().widthPixels;
	}

	// Sets the row drawable as background and sends every touch to the gesture detector; returning
	// true consumes each event, so the detector sees the whole gesture.
	private void attachListeners() {
		contentView = getContentView();
		contentView.setBackgroundDrawable(backgroundDrawable);

		contentView.setClickable(true);
		contentView.setLongClickable(false);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			// 手势的判定交由GestureDetector去处理
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	private void initResources() {
		context = getContext();
		resources = context.getResources();
		titleTextSize = getDimensionPixel(R.dimen.F2);
		timeTextSize = getDimensionPixel(R.dimen.F4);
		horizontalPadding = getDimensionPixel(R.dimen.OM6);
		rowHeight = getDimensionPixel(R.dimen.OM15);
		itemHeight = getDimensionPixel(R.dimen.ITEM_H10);
		spacing = getDimensionPixel(R.dimen.space_6);
		editIconSize = getDimensionPixel(R.dimen.IS1);
		timeOffset = getDimensionPixel(R.dimen.OM1);
		repeatOffset = getDimensionPixel(R.dimen.CT27);
		
		// The white background spans the title row plus one item row.
		totalHeight = rowHeight + itemHeight;
		titleColor = getColor(R.color.FC23);
		timeColor = getColor(R.color.FC7);
		dividerColor = getColor(R.color.LC1);
		disabledEditIcon = getDrawable(R.drawable.editdisable);
		editIcon = getDrawable(R.drawable.tmc_edit);
		// The icon's minimum size is read here, but drawing scales the icon into an editIconSize
		// square.
		editIconWidth = editIcon.getMinimumWidth();
		editIconHeight = editIcon.getMinimumHeight();
		gestureListener = new TapGestureListener();
		gestureDetector = new GestureDetectorCompat(
				getContext(), gestureListener);
				// With long press disabled, a held press still ends in onSingleTapUp.
				gestureDetector.setIsLongpressEnabled(false);
				updateWidth();
	}

	private int getDimensionPixel(int res) {
		// Dimensions are truncated to int, so 12.7px becomes 12.
		return (int) resources.getDimension(res);
	}

	private int getColor(int res) {
		return resources.getColor(res);
	}

	private Drawable getDrawable(int res) {
		return resources.getDrawable(res);
	}

	// Paints the whole row in one pass from the outer viewer's sizes, colors and texts, and
	// records the edit hit area as a side effect.
	private class RowBackgroundDrawable extends SimpleDrawable {

		private Paint paint;
		private TextPaint textPaint; // 编辑标签画笔
		private Paint.FontMetrics fontMetrics;
		private Rect clipRect;

		public RowBackgroundDrawable() {
			paint = new Paint();
			paint.setAntiAlias(true);
			textPaint = new TextPaint();
			textPaint.setTextSize(titleTextSize);
			textPaint.setColor(titleColor);
			// Right alignment makes the x passed to drawText the label's right edge, so the label
			// ends at width minus horizontalPadding.
			textPaint.setTextAlign(Paint.Align.RIGHT);
			clipRect = new Rect();
		}

		@Override
		public void draw(Canvas canvas) {
			paint.setColor(Color.WHITE);
			// 绘制背景
			canvas.drawRect(0, 0, width, totalHeight, paint);

			// 绘制标题
			paint.setTextSize(titleTextSize);
			paint.setColor(titleColor);
			fontMetrics = paint.getFontMetrics();
			// Centers the title vertically in the first row with baseline = rowHeight/2 - descent
			// + (descent - ascent)/2; with rowHeight 90, ascent -30 and descent 8 this gives 45 -
			// 8 + 19 = 56.
			canvas.drawText(
					title,
					horizontalPadding,
					rowHeight / 2
							- fontMetrics.descent
							+ (fontMetrics.descent - fontMetrics.ascent) / 2,
					paint);
			// Reuses the title metrics, which holds because textPaint has the same titleTextSize.
			canvas.drawText(
					editLabel,
					width - horizontalPadding,
					rowHeight / 2
							- fontMetrics.descent
							+ (fontMetrics.descent - fontMetrics.ascent) / 2,
					textPaint);

			// 绘制编辑按钮
			clipRect.right = width - horizontalPadding
					- (int) textPaint.measureText(editLabel) - spacing;
			// The icon sits left of the label, separated by spacing, and is centered in the first
			// row; width 1080, padding 30, label 60, spacing 12, icon 40 and rowHeight 90 give
			// right 978, left 938, top 25, bottom 65.
			clipRect.top = (rowHeight - editIconSize) / 2;
			clipRect.left = clipRect.right - editIconSize;
			clipRect.bottom = clipRect.top + editIconSize;
			(tapped ? disabledEditIcon : editIcon).setBounds(clipRect);
			(tapped ? disabledEditIcon : editIcon).draw(canvas);

			// 绘制第一个item的分隔线
			paint.setColor(dividerColor);
			// The divider at rowHeight separates the title row from the item row.
			canvas.drawLine(0, rowHeight, width, rowHeight, paint);

			// 绘制时间
			paint.setColor(timeColor);
			paint.setTextSize(timeTextSize);
			fontMetrics = paint.getFontMetrics();
			// The time is centered on rowHeight + timeTextSize/2 + timeOffset with the same
			// centering formula, using metrics re-read for timeTextSize.
			canvas.drawText(
					time,
					horizontalPadding,
					rowHeight
							+ timeTextSize / 2
							+ timeOffset
							- fontMetrics.descent
							+ (fontMetrics.descent - fontMetrics.ascent) / 2,
					paint);

			// 绘制重复描述
			paint.setColor(titleColor);
			paint.setTextSize(titleTextSize);
			// The repeat text baseline is placed directly at rowHeight + repeatOffset +
			// titleTextSize/2, without font-metric centering.
			canvas.drawText(repeatText, horizontalPadding, rowHeight
					+ repeatOffset + titleTextSize / 2, paint);
			fontMetrics = paint.getFontMetrics();

			// 设置编辑按钮所占区域，尽量大，供手势检测
			editBounds = new Rect(clipRect.left, getBounds().top, getBounds().right,
					rowHeight);
		}
	}

	// Tracks presses and taps on the edit area; touches elsewhere are still consumed but change
	// nothing.
	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// 判定按下位置是否在编辑按钮区域内
			if (isInside(e)) {
				// Marks the press so the next draw shows the disabled icon; invalidateSelf
				// requests that redraw.
				tapped = true;
				backgroundDrawable.invalidateSelf();
			}
			// Returning true from onDown lets the detector go on to report onSingleTapUp.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 点击位置若在编辑按钮区域内，执行点击事件
			if (isInside(e)) {
				// Restores the normal icon before notifying the listener; with no listener set,
				// only the icon resets.
				tapped = false;
				if (tapListener != null) {
					tapListener.onTap();
				}
				backgroundDrawable.invalidateSelf();
			}
			return true;
		}

		private boolean isInside(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			// Touch coordinates are truncated to int and tested against the area stored by the
			// last draw.
			return editBounds.contains(x, y);
		}
	}

	// Each setter only stores its text, and none of them triggers a redraw.
	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRepeatText(String repeatText) {
		this.repeatText = repeatText;
	}
	
	public void setEditLabel(String editLabel) {
		this.editLabel = editLabel;
	}
	
	public void setTapListener(OnTapListener listener) {
		tapListener = listener;
	}

}
