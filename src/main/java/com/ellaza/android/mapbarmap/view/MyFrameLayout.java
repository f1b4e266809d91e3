/*
 * Reports each size change of this FrameLayout to the listeners added through
 * addSizeChangeListener. Every change builds a fresh LayoutEventInfo that holds the new width and
 * height.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

/**
 * 尺寸变化时通知监听者的 FrameLayout
 */
public class MyFrameLayout extends FrameLayout {
	private final WeakGenericListeners<LayoutEventInfo> sizeChangeListeners = new WeakGenericListeners<LayoutEventInfo>();
	/**
	 * Stored by setOnMeasureChangedListener but not read anywhere in this class.
	 */
	private Object onMeasureChangedListener;

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void addSizeChangeListener(Listener.GenericListener<LayoutEventInfo> listener) {
		// Listeners go into the sizeChangeListeners collection, and conveyEvent delivers events
		// through it.
		sizeChangeListeners.add(listener);
	}

	public void setOnMeasureChangedListener(Object listener) {
		this.onMeasureChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The super call comes first, so the frame's own size handling is done before listeners
		// hear of the change.
		super.onSizeChanged(w, h, oldw, oldh);
		// A new object on each change, so a listener that keeps one sees values that are never
		// overwritten later.
		LayoutEventInfo info = new LayoutEventInfo();
		info.width = w;
		info.height = h;
		sizeChangeListeners.conveyEvent(info);
	}
}
