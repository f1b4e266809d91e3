/*
 * Draws a fixed-height row with a feedback icon and title centred in it, and opens the feedback
 * screen when a tap lands on the icon and title. measureContent creates the paint, text layout and
 * bounds objects, then updateSplitRegion sizes the row to lineEndX by itemHeight and computes the
 * tappable rectangle. That rectangle is stored relative to the content top, so drawContent and
 * onSizeChanged each add or remove the current top before using it. measureContent must therefore
 * run before either of them.
 */
package com.ellaza.android.view.assemble.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextPaint;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.TextMeasurer;

/**
 * 反馈入口：图标加标题文字，点击图标和文字所在区域时打开反馈界面。
 */
public class FeedbackView extends BaseAssembleView {

	/**
	 * 标题文本
	 */
	private final String feedbackTitle = GlobalUtil.getContext().getString(R.string.poi_feed_back_title);

	/**
	 * Height of the built icon-and-title layout, which sets the vertical extent of
	 * interactiveBounds.
	 */
	private int textHeight;
	private TextLayout layout;
	private TextPaint textPaint;
	private Point center;//字体的居中点
	/**
	 * Written by buildLayout as a side effect of appending the icon, and read by
	 * updateSplitRegion, so buildLayout must run first.
	 */
	int iconWidth;
	/**
	 * Tappable area, with x in view coordinates and y relative to the content top.
	 */
	private Rect interactiveBounds;


	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_feedback_item_height);
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
	private int iconHeight = LayoutUtils.getPxByDimens(R.dimen.unit_feedback_icon_height);
	private int backgroundColor2 = LayoutUtils.getColorById(R.color.bg_space_v);// 背景色

	public FeedbackView(int lineEndX) {
		super();
		this.lineEndX=lineEndX;
	}

	@Override
	protected void measureContent() {
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		interactiveBounds = new Rect();
		center = new Point();
		// This call also fills iconWidth, which updateSplitRegion reads next.
		TextLayout.TextLayoutBuilder layoutBuilder = buildLayout(textPaint);
		layout = new TextLayout(layoutBuilder);

		// Runs after the layout exists because it reads layout.getHeight() and iconWidth.
		updateSplitRegion();
	}

	/**
	 * 更新尺寸，并计算居中的可点击区域
	 */
	private void updateSplitRegion() {
		textHeight = layout.getHeight();
		// The row height is always itemHeight, whatever the text height is.
		baseHeight=itemHeight;
		setSize(lineEndX, baseHeight);

		// The hit width is the title width measured at textSize plus the icon width; for example,
		// a 100 px title and a 40 px icon give 140.
		int feedbackTextWidth = (int) (TextMeasurer.measureTextWidth(feedbackTitle, textSize) + iconWidth);
		if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
			Log.i(LogTag.ASSEMBLE, "feedbackTextWidth: %s, icon width: %s", feedbackTextWidth, iconWidth);
		}
		// Centres the hit area horizontally, so with lineEndX 720 and width 140 it spans 290 to
		// 430; a width over lineEndX gives a negative left.
		int left = (lineEndX - feedbackTextWidth) / 2;
		// The bounds are centred vertically in itemHeight and kept relative to the content top;
		// drawContent adds that top for the debug outline, and onSizeChanged takes it off the tap.
		int top = (baseHeight - textHeight) / 2;
		// Continuing the example with itemHeight 120 and textHeight 40, top is 40 and bottom is
		// 80, before the content top is added.
		int right = left + feedbackTextWidth;
		int bottom = (top + textHeight);
		interactiveBounds.set(left, top, right, bottom);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		Rect splitRegion = getContentBounds();
		final int top = splitRegion.top;
		// The background fill comes before the text so the text is drawn over it.
		canvas.drawColor(backgroundColor2);
		// The layout is anchored at half the content width without adding its left edge, and at
		// the vertical middle shifted down by the content top.
		center.set(splitRegion.width() / 2, splitRegion.height() / 2 + top);
		layout.setPosition(center);
		layout.draw(canvas);
		// Debug builds outline the tappable area, shifted by the same content top used for the
		// text, so the outline can be checked against the drawn icon and title.
		if (GlobalUtil.isDebugMode()) {
			int count = canvas.save();
			canvas.drawRect(interactiveBounds.left, interactiveBounds.top + top, interactiveBounds.right, interactiveBounds.bottom + top,
					debugPaint);
			canvas.restoreToCount(count);
		}
	}

	/**
	 * The row is always reported visible, whatever its content.
	 */
	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void onSizeChanged(int x, int y) {
		// Only a point inside the centred icon-and-title area opens feedback. Points elsewhere in
		// the row are only logged. The tap comes in the AssembleView's coordinates, so the content
		// top is taken off before it is compared with the bounds.
		if (interactiveBounds.contains(x, y - getContentBounds().top)) {
			// Feedback opens before the debug log line, so the logging setting never affects the
			// click.
			openFeedback();
			if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
				Log.i(LogTag.ASSEMBLE, "clicked , x:%s, y:%s, interactive bounds: %s", x, y, interactiveBounds);
			}
		} else if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
			Log.i(LogTag.ASSEMBLE, "click nothing, x:%s, y:%s, interactive bounds: %s", x, y, interactiveBounds);
		}
	}

	/**
	 * 打开阿里反馈界面
	 */
	private void openFeedback() {
		// Static SDK call; this view keeps no handle to the screen it opens.
		FeedbackAPI.openFeedbackActivity();
	}

	/**
	 * 构建图标加标题的布局，同时记录图标宽度到 {@link #iconWidth}
	 */
	@NonNull
	private TextLayout.TextLayoutBuilder buildLayout(TextPaint paint) {
		TextLayout.TextLayoutBuilder layoutBuilder = new TextLayout.TextLayoutBuilder(paint);
		// The gravity value is passed straight to TextLayout.
		layoutBuilder.setGravity(5);
		// The returned icon width is kept so updateSplitRegion can include it in the hit width;
		// the background colour is passed along with the icon.
		iconWidth = layoutBuilder.appendIcon(R.drawable.ico_feedback, iconHeight, backgroundColor2,
				textSize);
		layoutBuilder.appendText(feedbackTitle).textSize(textSize);
		layoutBuilder.setAlignment(1);
		// Caps the layout at the full row width.
		layoutBuilder.setMaxWidth(lineEndX);
		return layoutBuilder;
	}

}
