/*
 * Keeps a list copied from the subclass, plus a focused index and a last-focused index that
 * populate() clears when they fall past the new end. Drawing and tap handling both rank items the
 * same way: the focused item is on top, then later items above earlier ones, so draw paints in
 * that order and onTap tests the reverse. Each item is placed by projecting its point to pixels,
 * and its marker bounds are read relative to that pixel, which is why the boundCenter helpers set
 * bounds around the origin.
 */
package com.ellaza.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 标注项图层：子类提供 size() 与 createItem(i)，每次改动后调用 populate()。
 * 本类保存标注项和焦点，画出各项的标注图片，并对点击做命中测试。
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;

	/**
	 * Replaced as a whole by populate(); every index-based method reads this list, so changes in
	 * the subclass stay invisible until populate() runs again.
	 */
	private ArrayList<Item> mItems = new ArrayList<Item>();

	/** 焦点项的下标，-1 表示无 */
	private int mFocusedIndex = -1;

	/** 最后获得焦点的下标，-1 表示无 */
	private int mLastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * 从子类重新读入全部标注项
	 */
	protected final void populate() {
		int size = size();
		ArrayList<Item> items = new ArrayList<Item>(size);
		for (int i = 0; i < size; i++) {
			items.add(createItem(i));
		}
		mItems = items;
		// Only indices past the new end are cleared; an index still in range is kept even if a
		// different item now sits there.
		if (mFocusedIndex >= size) {
			mFocusedIndex = -1;
		}
		if (mLastFocusedIndex >= size) {
			mLastFocusedIndex = -1;
		}
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	protected void setLastFocusedIndex(int lastFocusedIndex) {
		mLastFocusedIndex = lastFocusedIndex;
		// A negative value also drops the current focus, while a non-negative one leaves the
		// focused index as it was.
		if (lastFocusedIndex < 0) {
			mFocusedIndex = -1;
		}
	}

	public int getLastFocusedIndex() {
		return mLastFocusedIndex;
	}

	public Item getFocus() {
		return mFocusedIndex >= 0 && mFocusedIndex < mItems.size() ? mItems.get(mFocusedIndex) : null;
	}

	/**
	 * 设置焦点项，null 取消焦点
	 */
	public void setFocus(Item item) {
		// indexOf matches by equals; an item not in the list gives -1, which clears the focus but
		// keeps the previous last-focused index.
		int index = item == null ? -1 : mItems.indexOf(item);
		mFocusedIndex = index;
		if (index >= 0) {
			mLastFocusedIndex = index;
		}
	}

	/**
	 * 图片底边中点对准标注点
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		if (marker != null) {
			int w = marker.getIntrinsicWidth();
			int h = marker.getIntrinsicHeight();
			// Using w - w / 2 for the right edge keeps the full width on odd sizes: w = 5 gives -2
			// to 3, and the bottom edge at 0 puts the anchor under the image.
			marker.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return marker;
	}

	/**
	 * 图片中心对准标注点
	 */
	protected static Drawable boundCenter(Drawable marker) {
		if (marker != null) {
			int w = marker.getIntrinsicWidth();
			int h = marker.getIntrinsicHeight();
			// Same split on both axes: a 7 by 7 image gets -3 to 4 each way, so the anchor lands
			// on its middle pixel.
			marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		}
		return marker;
	}

	/**
	 * 标注项的图片：自己的，没有则用默认图片；焦点项按焦点状态取
	 */
	private Drawable markerOf(int index) {
		Item item = mItems.get(index);
		// Only the focused index gets the focused state; every other item is asked for its marker
		// with no state bits.
		int state = index == mFocusedIndex ? OverlayItem.ITEM_STATE_FOCUSED_MASK : 0;
		Drawable marker = item.getMarker(state);
		if (marker == null) {
			marker = mDefaultMarker;
			if (marker != null) {
				// The default marker is one Drawable shared by all items, so its state is set
				// afresh on each lookup, just before it is drawn or hit-tested.
				OverlayItem.setState(marker, state);
			}
		}
		return marker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point pt = new Point();
		int size = mItems.size();
		// 焦点项最后画，压在其他项上面
		for (int i = 0; i < size; i++) {
			if (i != mFocusedIndex) {
				drawItem(canvas, projection, i, pt, shadow);
			}
		}
		// The focused item was skipped in the loop above, so it is painted last here and ends up
		// above the rest.
		if (mFocusedIndex >= 0 && mFocusedIndex < size) {
			drawItem(canvas, projection, mFocusedIndex, pt, shadow);
		}
	}

	private void drawItem(Canvas canvas, Projection projection, int index, Point pt, boolean shadow) {
		Item item = mItems.get(index);
		// Items without a point are neither drawn nor tappable, since hitItem skips them the same
		// way.
		if (item.getPoint() == null) {
			return;
		}
		projection.toPixels(item.getPoint(), pt);
		drawAt(canvas, markerOf(index), pt.x, pt.y, shadow);
	}

	/**
	 * 点击点 (hitX, hitY)（相对于标注点）是否落在标注图片上
	 */
	protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
		if (marker == null) {
			return false;
		}
		// Bounds are relative to the item's anchor; a marker whose bounds were never set has an
		// empty rectangle, which contains no point.
		Rect bounds = marker.getBounds();
		return bounds.contains(hitX, hitY);
	}

	/**
	 * 找出点中的标注项（后画的在上面，先测），点中则设焦点并交给 onTap(int)
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		// Passing null makes toPixels allocate the result.
		Point tap = projection.toPixels(p, null);
		Point pt = new Point();
		int size = mItems.size();
		int hit = -1;
		// Testing mirrors the drawing order: the focused item first, then from the last item back.
		// With overlapping items 0, 1 and 2 and item 0 focused, item 0 wins; with no focus, item 2
		// wins.
		if (mFocusedIndex >= 0 && mFocusedIndex < size && hitItem(projection, mFocusedIndex, tap, pt)) {
			hit = mFocusedIndex;
		} else {
			for (int i = size - 1; i >= 0; i--) {
				if (i != mFocusedIndex && hitItem(projection, i, tap, pt)) {
					hit = i;
					break;
				}
			}
		}
		if (hit < 0) {
			return false;
		}
		// Focus moves before onTap(int) runs, and the redraw request lets the new focused state
		// show.
		setFocus(mItems.get(hit));
		mapView.postInvalidate();
		return onTap(hit);
	}

	private boolean hitItem(Projection projection, int index, Point tap, Point pt) {
		Item item = mItems.get(index);
		if (item.getPoint() == null) {
			return false;
		}
		projection.toPixels(item.getPoint(), pt);
		// Turning the tap into an offset from the item's pixel puts it in the marker's bounds
		// space: tap (105, 200) against an item at (100, 210) gives (5, -10), inside a 20 by 20
		// bottom-centred marker spanning -10..10 and -20..0.
		return hitTest(item, markerOf(index), tap.x - pt.x, tap.y - pt.y);
	}

	/**
	 * 第 index 项被点中，返回 true 表示已处理
	 */
	protected boolean onTap(int index) {
		return false;
	}
}
