/*
 * WebView that ignores touch input and records the time of its first draw. onTouchEvent returns
 * true without calling the superclass, so taps and drags are consumed and never reach the page.
 * The static isDraw flag makes the timing print happen once per process across all instances,
 * separately from SplashView's flag of the same name.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ellaza.android.mapbarmap.TimeTestHelper;

/**
 * 自定义的WebView
 * <p>
 * 重写的onTouchEvent事件禁止用户用手指拖动WebView页面
 */
public class CustomWebView extends WebView {

	public static boolean isDraw = false;

	public CustomWebView(Context context) {
		super(context);
		initialize();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isDraw) {
			isDraw = true;
			TimeTestHelper.printSequentConsumeTime("-----onDraw-----");
		}
	}

}
