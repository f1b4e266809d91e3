/*
 * Draws the star map level ball: a square background anchored to the bottom-right of the bounds,
 * and a ball inside it. On each draw the ball's position follows two orientation readings from the
 * star map controller.
 */
package com.ellaza.android.viewer.starmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 模块名，星图中的小球
 */
public class StarMapBallDrawable extends Drawable {

	private float sceneBgOffsetX = 0f;
	private float sceneBgOffsetY = 0f;

	private Drawable bgDrawable;
	private Drawable ballDrawable;
	private int bgWidth; 
	private int ballWidth; 

	public StarMapBallDrawable() {
		bgDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_bg);
		ballDrawable = GlobalUtil.getResources().getDrawable(R.drawable.starmap_ball);
		bgWidth = bgDrawable.getMinimumWidth();
		ballWidth = ballDrawable.getIntrinsicWidth();
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect clipBounds = getBounds();
		// The background is treated as square, using its minimum width for both sides, and sits
		// flush with the right and bottom of the bounds.
		int bgLeft = clipBounds.width()-bgWidth;
		int bgTop = clipBounds.top+clipBounds.height()+0-bgWidth;
		Rect bgRect = new Rect(bgLeft, bgTop, bgLeft + bgWidth, bgTop + bgWidth);
		bgDrawable.setBounds(bgRect);
		bgDrawable.draw(canvas);
		// 取小球位置
		float[] sensorValues = StarMapController.InstanceHolder.INSTANCE.getSensorValues();
		if(sensorValues != null) {
			// Each reading is divided by 90 to give a ratio. When sensorValues is null the
			// previous offsets are kept; they start at 0, which centres the ball.
			sceneBgOffsetX = sensorValues[1] / 90f;
			sceneBgOffsetY = -sensorValues[2] / 90f;
			// An X ratio beyond ±1 is folded back: 120 gives 1.333, then 2 - 1.333 = 0.667, and
			// -120 gives -0.667. The Y ratio is simply clamped to [-1, 1].
			if (sceneBgOffsetX <= -1) {
				sceneBgOffsetX = -(2 + sceneBgOffsetX);
			} else if (sceneBgOffsetX >= 1) {
				sceneBgOffsetX = 2 - sceneBgOffsetX;
			}
			if (sceneBgOffsetY <= -1) {
				sceneBgOffsetY = -1;
			} else if (sceneBgOffsetY >= 1) {
				sceneBgOffsetY = 1;
			}
		}
		// The ball is centred, then moved by up to half the free space, with the Y ratio driving
		// left and the X ratio driving top. With bgWidth 100 and ballWidth 20, half the space is
		// 40, so a ratio of 0.5 shifts the ball 20px.
		int left = bgRect.left + (bgWidth - ballWidth) / 2 + (int) ((bgWidth - ballWidth) / 2 * sceneBgOffsetY);
		int top = bgRect.top + (bgWidth - ballWidth) / 2 + (int) ((bgWidth - ballWidth) / 2 * sceneBgOffsetX);
		Rect ballRect = new Rect(left, top, left + ballWidth, top + ballWidth);
		// 绘制小球
		ballDrawable.setBounds(ballRect);
		ballDrawable.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public int getMinimumHeight() {
		return bgDrawable.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bgDrawable.getMinimumWidth();
	}

}
