package com.ellaza.android.maps;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * 地图图层：由 MapView 依次绘制（先阴影，后本体），并依次收到点击和触摸事件
 */
public abstract class Overlay {

	/** 阴影的颜色（半透明黑） */
	private static final int SHADOW_COLOR = 0x7F000000;

	/**
	 * 绘制图层
	 * @param shadow true 为阴影层，false 为本体层
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * 带时间的绘制，返回 true 表示需要马上再绘制一次（动画）
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/**
	 * 在 (x, y) 处画图片，图片的 bounds 相对于该点；阴影向右斜切并压扁一半
	 */
	protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
		if (drawable == null) {
			return;
		}
		canvas.save();
		canvas.translate(x, y);
		if (shadow) {
			drawable.setColorFilter(SHADOW_COLOR, PorterDuff.Mode.SRC_IN);
			canvas.skew(-0.9f, 0f);
			canvas.scale(1f, 0.5f);
		}
		drawable.draw(canvas);
		if (shadow) {
			drawable.clearColorFilter();
		}
		canvas.restore();
	}

	/**
	 * 地图被点击，返回 true 表示已处理
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/**
	 * 触摸事件，返回 true 表示已处理
	 */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
