/*
 * A ScrollView that forwards each scroll change to one optional listener. It also reports the
 * current position after every layout, so listeners see content-height changes that move no
 * pixels. The old and new coordinates passed after a layout are equal, so a listener cannot rely
 * on a non-zero delta to detect a real scroll.
 */
package com.ellaza.android.viewer.search.scrollhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动位置变化时通知监听者的ScrollView（布局中按类名使用）
 */
public class ChangeListenerScrollView extends ScrollView {

	public interface OnScrollChangeListener {
		void onScrollChanged(ChangeListenerScrollView view, int x, int y, int oldX, int oldY);
	}

	/**
	 * Holds a single listener, so setting another replaces it and null stops all notifications.
	 */
	private OnScrollChangeListener scrollChangeListener;

	public ChangeListenerScrollView(Context context) {
		super(context);
	}

	public ChangeListenerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangeListenerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		this.scrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, so the scroll position is already updated when the listener
		// reads it.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 内容高度变化后也要通知一次，以便更新是否可以滚动
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged(this, getScrollX(), getScrollY(), getScrollX(), getScrollY());
		}
	}
}
