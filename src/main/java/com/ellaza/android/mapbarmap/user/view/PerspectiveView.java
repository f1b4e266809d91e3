/*
 * A RelativeLayout that, after each layout, finds its own on-screen visible rectangle and converts
 * it to coordinates relative to the map view's visible rectangle. It passes the result to one
 * listener. It stores the last rectangle and sends it again when the view or its window becomes
 * visible.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.android.mapbarmap.util.FrameHelper;

/**
 * <p>Description: 将自身相对地图可视区域的位置通知给监听者的View</p>
 */

public class PerspectiveView extends RelativeLayout{

	private MyOnLayoutChangeListener myOnLayoutChangeListener;

	private Rect mapWindowRect;
	
	
	public PerspectiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PerspectiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PerspectiveView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 得到当前PerspectiveView 的窗口
		mapWindowRect = new Rect();
		// Fills mapWindowRect with this view's visible area in screen coordinates.
		this.getGlobalVisibleRect(mapWindowRect);

		// 得到地图的可视窗口
		Rect mapRect = new Rect();
		FrameHelper.getMapView().getGlobalVisibleRect(mapRect);

		// 换算为相对地图可视窗口的坐标
		mapWindowRect = new Rect(mapWindowRect.left - mapRect.left, mapWindowRect.top - mapRect.top, mapWindowRect.right
				- mapRect.left, mapWindowRect.bottom - mapRect.top);

		// With no listener yet, the rectangle is still stored and is sent on a later visibility
		// change.
		if (myOnLayoutChangeListener != null) {
			myOnLayoutChangeListener.draw(mapWindowRect);
		}
	}
	
	/**
	 * Only one listener is kept; a new one replaces the previous one.
	 */
	public void addMyOnLayoutChangeListener(MyOnLayoutChangeListener onMyLayoutChangeListener) {
		this.myOnLayoutChangeListener = onMyLayoutChangeListener;
	}

	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Sends the stored rectangle again only after at least one layout has run and only when
		// the window becomes visible.
		if (mapWindowRect != null && myOnLayoutChangeListener != null && visibility == View.VISIBLE) {
			myOnLayoutChangeListener.draw(mapWindowRect);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (mapWindowRect != null && myOnLayoutChangeListener != null &&visibility == View.VISIBLE) {
			myOnLayoutChangeListener.draw(mapWindowRect);
		}
	}

	public interface MyOnLayoutChangeListener {
		public void draw(Rect rect);
	}


}
