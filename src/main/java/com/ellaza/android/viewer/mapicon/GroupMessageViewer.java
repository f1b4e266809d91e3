/*
 * Group-chat icon that paints itself, since getIconDrawable returns null: drawContent draws an
 * orientation-dependent icon centred in the canvas, then a red badge in the top-right corner. The
 * badge shows "!" while the chat controller is checking downloads, otherwise the count of new
 * voice messages if it lies from 1 to 99. A click opens the group chat page and logs an event
 * before the base click handling.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.umeng.social.UMengAnalysis;

/**
 * 语音消息ICON
 */
public class GroupMessageViewer extends BaseMapIconViewer {
	/**
	 * Counts above this draw no badge at all, not a capped number.
	 */
	private static final int MAX_COUNT = 99;
	private Paint circlePaint;
	private Paint textPaint;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Badge radius in px, set again on every draw by orientation; it is also used as the badge
	 * text size.
	 */
	private int badgeRadius;
	private Drawable icon;

	@Override
	protected Drawable getIconDrawable() {
		return null;
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_group_message;
	}

	@Override
	protected void updateLayout() {
		if (isNotPortrait()) {
			constraintHelper.layoutAtLeft();
		}
	}

	@Override
	public void appear() {
		super.appear();
	}

	@Override
	public void onClick(View view) {
		PageManager.go(new GroupChatPage());
		// 事件：进入聊天界面
		UMengAnalysis.sendEvent("Group_navi", "进入聊天界面");
		super.onClick(view);
	}

	@Override
	protected void drawContent(Canvas canvas, int[] size) {
		super.drawContent(canvas, size);
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		int iconId;
		if (isNotPortrait()) {
			badgeRadius = LayoutUtils.dp2px(10);
			iconId = R.drawable.icon_navi_group_message_land;
		} else {
			badgeRadius = LayoutUtils.dp2px(7.5f);
			iconId = R.drawable.icon_navi_group_message;
		}
		icon = ContextCompat.getDrawable(getContext(), iconId);
		initPaints();
		drawIcon(canvas);
		drawBadge(canvas);
	}

	private void initPaints() {
		// Paints are created once and reused; only the text size is reset each time, because the
		// radius changes with orientation.
		if (circlePaint == null) {
			circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			circlePaint.setColor(Color.parseColor("#fff43530"));
			circlePaint.setStyle(Paint.Style.FILL);
		}
		if (textPaint == null) {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		textPaint.setTextSize(badgeRadius);
		textPaint.setColor(Color.WHITE);
	}

	private void drawIcon(Canvas canvas) {
		int iconSize[] = getIconSize();
		int iconWidth = iconSize[0];
		int iconHeight = iconSize[1];

		// The icon is centred in the canvas, e.g. a 120 px canvas and an 80 px icon give left 20
		// and right 100.
		int left = (viewWidth - iconWidth) / 2;
		int top = (viewHeight - iconHeight) / 2;
		int right = left + iconWidth;
		int bottom = top + iconHeight;
		Rect iconRect = new Rect(left, top, right, bottom);
		icon.setBounds(iconRect);
		icon.draw(canvas);
	}

	private void drawBadge(Canvas canvas){
		// 检测更新信息
		boolean isDownloadChecking = ChatController.getInstance().isDownloadChecking();
		// The circle touches the top and right edges: width 120 and radius 20 put its centre at
		// (100, 20).
		int centerX = viewWidth - badgeRadius;
		int centerY = badgeRadius;
		if (isDownloadChecking) {
			canvas.drawCircle(centerX, centerY, badgeRadius, circlePaint);
			drawBadgeText(canvas, centerX, centerY, "!");

		} else {
			int voiceCount = ChatController.getInstance().getNewVoiceCount();
			if (voiceCount > 0 && voiceCount <= MAX_COUNT) {
				// 绘制未听语音数气泡及文字
				// 绘制红色圆形
				canvas.drawCircle(centerX, centerY, badgeRadius, circlePaint);
				// 绘制文字
				String voiceCountStr = String.valueOf(voiceCount);
				drawBadgeText(canvas, centerX, centerY, voiceCountStr);
			}
		}
	}

	private void drawBadgeText(Canvas canvas, int centerX, int centerY, String text){
		int textLength = text.length();
		Rect textRect = new Rect();
		textPaint.getTextBounds(text, 0, textLength, textRect);
		// The text is centred on the badge by its measured bounds: x moves left by half the text
		// width, and the baseline sits half the text height below the centre.
		canvas.drawText(text, centerX - textRect.width() / 2f, centerY + textRect.height() / 2f, textPaint);
	}
}
