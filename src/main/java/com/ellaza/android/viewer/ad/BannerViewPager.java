/*
 * ViewPager whose page swiping can be switched off with setScanScroll. While it is off, it neither
 * intercepts touches from its pages nor handles them itself.
 */
package com.ellaza.android.viewer.ad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 广告条的ViewPager：只有一张图片时关闭手指滑动翻页
 */
public class BannerViewPager extends ViewPager {

	/** 是否允许手指滑动翻页 */
	private boolean scanScroll = true;

	public BannerViewPager(Context context) {
		super(context);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置是否允许手指滑动翻页
	 */
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuiting means the superclass never sees the event while swiping is off.
		return scanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 不能滑动时仍把点击交给页面
		return scanScroll ? super.onTouchEvent(ev) : false;
	}
}
