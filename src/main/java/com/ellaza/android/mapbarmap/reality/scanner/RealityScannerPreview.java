/*
 * SurfaceView that, once given a ratio, sizes itself to the largest box with that width-to-height
 * ratio that fits the offered size. With DONT_CARE it measures like a plain SurfaceView.
 */
package com.ellaza.android.mapbarmap.reality.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 实景扫描的摄像头预览：可按给定的宽高比测量，DONT_CARE 表示不限宽高比。
 */
public class RealityScannerPreview extends SurfaceView {

	/** 不限宽高比 */
	public static final float DONT_CARE = 0.0f;

	private float aspectRatio = DONT_CARE;

	public RealityScannerPreview(Context context) {
		super(context);
	}

	public RealityScannerPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param ratio 宽/高；DONT_CARE 时按父布局给的大小
	 */
	public void setAspectRatio(float ratio) {
		// Lays out again only on a real change, so repeated calls with the same ratio cost
		// nothing.
		if (aspectRatio != ratio) {
			aspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectRatio == DONT_CARE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Measure modes are ignored. For an offered 1080x1920 and ratio 0.75, 1080 is not above
		// 1920*0.75=1440, so height becomes 1080/0.75 rounded, giving 1080x1440.
		if (width > height * aspectRatio) {
			width = (int) (height * aspectRatio + 0.5f);
		} else {
			height = (int) (width / aspectRatio + 0.5f);
		}
		setMeasuredDimension(width, height);
	}
}
