/*
 * Adapts a segmented setting drawable to the right-hand area of a SimpleItemViewer. The item
 * viewer asks this handler for its icon and for its touchable rectangles, both taken from the same
 * drawable. A click on one rectangle is forwarded to the registered callback with the rectangle's
 * index and this handler's tag. setCallback must be called before any click, because
 * onHotRectClick calls the callback without a null check.
 */
package com.ellaza.android.viewer.user;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.viewer.component.SimpleItemViewer;

import java.util.ArrayList;

public class ItemActionHandler implements SimpleItemViewer.RightProvider {
	private SegmentedSettingDrawable itemDrawable;
	private ItemEventHandler eventHandler = new ItemEventHandler();
	private DrawableProvider drawableProvider = new DrawableProvider();
	private String tag;
	public ItemClickCallback callback;

	public ItemActionHandler(SegmentedSettingDrawable drawable, String tag) {
		this.itemDrawable = drawable;
		this.tag = tag;
	}

	@Override
	public SimpleItemViewer.RightProvider.IconProvider getIconProvider() {
		return drawableProvider;
	}

	@Override
	public SimpleItemViewer.RightProvider.HotRectProvider getHotRectProvider() {
		return eventHandler;
	}

	public void setCallback(ItemClickCallback callback) {
		this.callback = callback;
	}

	class ItemEventHandler implements SimpleItemViewer.RightProvider.HotRectProvider {
		@Override
		public ArrayList<Rect> getHotRects() {
			return itemDrawable.getDrawRects();
		}

		@Override
		public void onHotRectTouch(View v, MotionEvent event) {
		}

		@Override
		public void onHotRectClick(int rectIndex) {
			// The tag given at construction is passed on each click, so one callback shared by
			// several handlers can tell them apart.
			callback.onItemClick(rectIndex, tag);
		}
	}

	class DrawableProvider implements SimpleItemViewer.RightProvider.IconProvider {
		@Override
		public Drawable getDrawable() {
			return itemDrawable;
		}
	}

	/**
	 * The callback interface of the segmented drawable items.
	 */
	public interface ItemClickCallback {
		void onItemClick(int rectIndex, String tag);
	}
}
