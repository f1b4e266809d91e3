/*
 * Draws nothing itself but keeps rectangular hit areas, each tied to a click or long-click
 * listener, and maps touch points onto them. Callers register listeners, find the area under a
 * point with findHitArea, then pass that same area object to dispatchClick or dispatchLongClick;
 * PartClickableBaseView does this with the drawable set as its background. Areas added later take
 * precedence, since both lookup and dispatch scan from newest to oldest. Press coordinates are
 * stored for subclasses to draw a pressed state, and each change invalidates the drawable. The two
 * has-listener flags are set on registration and are not reset by clearListeners.
 */
package com.ellaza.android.poidetail;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 点击事件处理Drawable
 * 
 */
public abstract class ClickableDrawable extends Drawable {
	/**
	 * Becomes true on the first addClickListener and afterwards changes only through
	 * setHasClickListeners; the view skips touch handling when both flags are false.
	 */
	private boolean hasClickListeners;
	private boolean hasLongClickListeners;
	/**
	 * Created lazily on first use; LinkedHashMap keeps insertion order for the reverse scan, and
	 * registering the same area again replaces its listener but keeps its original slot.
	 */
	private Map<HitArea, OnClickListener> clickListeners;
	private Map<HitArea, OnLongClickListener> longClickListeners;
	/**
	 * Shared by both listener kinds in registration order; an area registered by both methods
	 * appears here twice.
	 */
	private List<HitArea> hitAreas = new ArrayList<>();
	/**
	 * Last press point; -1 after resetPress, meaning no press.
	 */
	protected int pressX;
	protected int pressY;

	@MainThread
	public void addClickListener(@Nullable HitArea hitArea, @Nullable OnClickListener l) {
		hasClickListeners = true;
		hitAreas.add(hitArea);

		if (clickListeners == null) {
			clickListeners = new LinkedHashMap<>();
		}
		this.clickListeners.put(hitArea, l);
	}

	@MainThread
	public void addLongClickListener(@Nullable HitArea hitArea, @Nullable OnLongClickListener l) {
		hasLongClickListeners = true;
		hitAreas.add(hitArea);

		if (longClickListeners == null) {
			longClickListeners = new LinkedHashMap<>();
		}
		this.longClickListeners.put(hitArea, l);
	}

	public void clearListeners() {
		hitAreas.clear();
		if (clickListeners != null) {
			clickListeners.clear();
		}

		if (longClickListeners != null) {
			longClickListeners.clear();
		}
	}

	/**
	 * Returns true only when the newest listener whose key equals the area returns true; with no
	 * registered long-click listeners it returns false. HitArea does not override equals, so the
	 * key must be the very object registered, as findHitArea returns.
	 */
	public boolean dispatchLongClick(HitArea hitArea, View v) {
		if (hitArea != null && longClickListeners != null) {
			// 逆序遍历监听器，找到该区域对应的监听
			ListIterator<Entry<HitArea, OnLongClickListener>> listIterator = new ArrayList<>(longClickListeners.entrySet())
					.listIterator(longClickListeners.size());
			while (listIterator.hasPrevious()) {
				Entry<HitArea, OnLongClickListener> entry = listIterator.previous();
				if (hitArea.equals(entry.getKey())) {
					if (entry.getValue().onLongClick(v)) {
						return true;
					}
					// Only the first match is asked; if it returns false, older listeners for the
					// same area are not tried.
					break;
				}
			}
		}

		return false;
	}

	public void dispatchClick(HitArea hitArea, View v) {
		if (hitArea != null && clickListeners != null) {
			ListIterator<Entry<HitArea, OnClickListener>> listIterator = new ArrayList<>(clickListeners.entrySet())
					.listIterator(clickListeners.size());
			while (listIterator.hasPrevious()) {
				Entry<HitArea, OnClickListener> entry = listIterator.previous();
				if (hitArea.equals(entry.getKey())) {
					entry.getValue().onClick(v);
					break;
				}
			}
		}
	}

	/**
	 * Scans from last to first, so a later area overlapping an earlier one wins: with A
	 * (0,0,100,100) then B (50,50,150,150), the point (60,60) returns B, and (10,10) returns A. No
	 * containing area gives null.
	 */
	public HitArea findHitArea(int x, int y) {
		if (!hitAreas.isEmpty()) {
			for (int i = hitAreas.size() - 1; i >= 0; i--) {
				HitArea hitArea = hitAreas.get(i);
				if (hitArea.contains(x, y)) {
					return hitArea;
				}
			}
		}

		return null;
	}

	/**
	 * 以下方法为空实现
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		// UNKNOWN, since this class paints nothing and leaves drawing to subclasses.
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
	}

	public void setPressPosition(int x, int y) {
		pressX = x;
		pressY = y;

		invalidateSelf();
	}

	public void resetPress(int x, int y) {
		// The arguments are ignored; both coordinates become -1.
		pressX = -1;
		pressY = -1;

		invalidateSelf();
	}

	public boolean getHasClickListeners() {
		return hasClickListeners;
	}

	public void setHasClickListeners(boolean hasClickListeners) {
		this.hasClickListeners = hasClickListeners;
	}

	public boolean getHasLongClickListeners() {
		return hasLongClickListeners;
	}

	public void setHasLongClickListeners(boolean hasLongClickListeners) {
		this.hasLongClickListeners = hasLongClickListeners;
	}

	/**
	 * 点击区域的描述，与Rect的拥有相似特性
	 */
	public static class HitArea {
		public int left;
		public int top;
		public int right;
		public int bottom;

		/**
		 * Right and bottom are exclusive: (0,0,10,10) contains (9,9) but not (10,5), and an area
		 * with left >= right or top >= bottom contains no point.
		 */
		public boolean contains(int x, int y) {
			return left < right && top < bottom // check for empty first
					&& x >= left && x < right && y >= top && y < bottom;
		}

		public void setBounds(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}
}
