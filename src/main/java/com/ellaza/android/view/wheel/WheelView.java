/*
 * Implements a vertical picker showing five rows with the current row centered. It is a
 * FrameLayout holding one vertical LinearLayout of adapter-made rows, and that layout is moved
 * only through its translationY. Touches go to a GestureDetector. Drags feed doScroll directly,
 * and flings drive a Scroller whose per-frame deltas also pass through doScroll. When movement
 * ends, justify animates scrollingOffset back to zero, first stepping to a neighbour if more than
 * half a row was covered. currentItem and scrollingOffset together fix the position, so
 * updatePosition must run after either one changes. Each change of currentItem inside the view
 * goes through changeCurrentItem.
 */
package com.ellaza.android.view.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.view.wheel.adapter.WheelAdapter;
import com.ellaza.android.view.wheel.listener.OnWheelChangedListener;
import com.ellaza.android.view.wheel.listener.OnWheelLoadFinishedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮: 显示 VISIBLE_ITEMS 个条目, 当前项在正中. 上下拖动或甩动切换当前项, 松手后对齐到最近的条目.
 */
public class WheelView extends FrameLayout {

	/** 可见条目数, 当前项在中间 */
	private static final int VISIBLE_ITEMS = 5;
	/** 没有条目时的默认条目高度, dp */
	private static final int DEFAULT_ITEM_HEIGHT_DP = 36;
	/**
	 * Length in milliseconds of the snap animation started by justify.
	 */
	private static final int JUSTIFY_DURATION = 200;

	private WheelAdapter adapter;
	/**
	 * Index of the centered row. setViewAdapter, setCurrentItem and doScroll pull it back into the
	 * adapter's range.
	 */
	private int currentItem;
	/** 条目容器相对当前项正中位置的偏移, 向下为正, 绝对值小于一个条目高度 */
	private float scrollingOffset;
	private final LinearLayout itemsLayout;
	/**
	 * Copied before each notification, so a listener may add listeners while it is being called.
	 */
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
	private OnWheelLoadFinishedListener loadFinishedListener;
	private final GestureDetector gestureDetector;
	private final Scroller flingScroller;
	/**
	 * Scroller Y at the previous fling frame. flingStep scrolls by the difference, and onFling
	 * resets it to 0 because each fling starts at 0.
	 */
	private int lastFlingY;
	/**
	 * Non-null only while a snap started by justify may be running. stopScrolling cancels it and
	 * clears it.
	 */
	private ValueAnimator justifyAnimator;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		// The height is WRAP_CONTENT so the layout holds every row at full height; the wheel shows
		// only part of it by translating it.
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		flingScroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch halts any fling or snap, so the finger takes over from the current
				// position.
				stopScrolling();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous Y minus the current Y. Its negation is positive when
				// the finger moves down, which matches the sign of scrollingOffset.
				doScroll(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				// The limits are half the int range, so the fling is bounded by its velocity
				// alone. doScroll stops it at either end of the list.
				flingScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(flingStep);
				return true;
			}
		});
		setClipChildren(true);
	}

	/**
	 * Runs once per animation frame during a fling and passes the Scroller's movement since the
	 * last frame to doScroll. When the Scroller is done, or doScroll forced it to finish at an
	 * end, it snaps with justify.
	 */
	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (flingScroller.computeScrollOffset()) {
				final int y = flingScroller.getCurrY();
				doScroll(y - lastFlingY);
				lastFlingY = y;
				if (!flingScroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			justify();
		}
	};

	/**
	 * Stops motion and clears the offset before rebuilding, so the rows appear with the current
	 * item exactly centered. When currentItem is past the new count it is set to the last index (0
	 * for an empty adapter), with no change listener called for that.
	 */
	public void setViewAdapter(WheelAdapter viewAdapter) {
		this.adapter = viewAdapter;
		stopScrolling();
		scrollingOffset = 0;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		rebuildItems();
	}

	public WheelAdapter getViewAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项 (超出范围时限定在两端), 有变化时通知 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Any motion is stopped and the offset dropped, so the row lands exactly centered with no
		// animation.
		stopScrolling();
		scrollingOffset = 0;
		changeCurrentItem(Math.max(0, Math.min(index, adapter.getItemsCount() - 1)));
		updatePosition();
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public void setOnItemLoadFinishedListener(OnWheelLoadFinishedListener listener) {
		this.loadFinishedListener = listener;
	}

	/**
	 * Listeners are called only on a real change. The load-finished listener then fires too, so it
	 * runs on each row crossed during a drag as well as after a rebuild.
	 */
	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		final int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changedListeners)) {
			l.onChanged(this, old, currentItem);
		}
		notifyLoadFinished();
	}

	/**
	 * 按适配器重新生成条目, 复用已有的条目 view
	 */
	private void rebuildItems() {
		// Old child i is offered to the adapter as the cached view for index i. Surplus old
		// children are dropped, and a null from the adapter leaves that row out, which shifts the
		// later rows up.
		final int oldCount = itemsLayout.getChildCount();
		final int count = adapter == null ? 0 : adapter.getItemsCount();
		final View[] cached = new View[oldCount];
		for (int i = 0; i < oldCount; i++) {
			cached[i] = itemsLayout.getChildAt(i);
		}
		itemsLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			final View view = adapter.getItem(i, i < oldCount ? cached[i] : null, itemsLayout);
			if (view != null) {
				itemsLayout.addView(view);
			}
		}
		// requestLayout picks up the new rows' height. updatePosition runs now with whatever
		// height is measured, and onLayout repeats it after layout.
		requestLayout();
		updatePosition();
		notifyLoadFinished();
	}

	private void notifyLoadFinished() {
		if (loadFinishedListener != null && adapter != null) {
			loadFinishedListener.onItemLoadFinished(this, adapter);
		}
	}

	/**
	 * The first child's measured height is used for every row. Before any row has been measured it
	 * falls back to 36dp.
	 */
	private int getItemHeight() {
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			return itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		return LayoutUtils.dp2px(DEFAULT_ITEM_HEIGHT_DP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows are measured with no height limit so each gets its natural height. The wheel asks
		// for five row heights plus padding, for example 180dp for 36dp rows, and resolveSize lets
		// the parent's spec cap or fix that.
		itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		final int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? itemsLayout.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
		final int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The container always sits at the top; where it shows comes only from the translationY
		// set in updatePosition.
		itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
		updatePosition();
	}

	/**
	 * 移动条目容器, 使当前项 (加上滚动偏移) 处在正中
	 */
	private void updatePosition() {
		final int itemHeight = getItemHeight();
		// Before the first layout the view height is taken as five rows.
		final int height = getHeight() > 0 ? getHeight() : itemHeight * VISIBLE_ITEMS;
		final float centerTop = (height - itemHeight) / 2f;
		// Example: a 500px view with 100px rows gives centerTop 200. Item 3 at offset 0 gets
		// translation 200 - 300 = -100, which puts the top of row 3 at 200.
		itemsLayout.setTranslationY(centerTop - currentItem * itemHeight + scrollingOffset);
	}

	/**
	 * 滚动 delta 像素 (向下为正), 每越过一个条目高度就换一次当前项, 到两端时停住
	 */
	private void doScroll(float delta) {
		// Example with 100px rows: offset 30 plus delta 150 gives 180 and count 1, so currentItem
		// drops by one and 80 remains. Truncation toward zero keeps the rest on the side of the
		// drag.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		final int itemHeight = getItemHeight();
		scrollingOffset += delta;
		final int count = (int) (scrollingOffset / itemHeight);
		int newItem = currentItem - count;
		final int last = adapter.getItemsCount() - 1;
		if (newItem < 0) {
			newItem = 0;
			// Past the first row the leftover overshoot is capped at half a row. For example,
			// currentItem 1 with offset 250 uses up the one row available, leaving 150, which is
			// capped to 50.
			scrollingOffset = Math.min(scrollingOffset - (currentItem - newItem) * itemHeight, itemHeight / 2f);
			flingScroller.forceFinished(true);
		} else if (newItem > last) {
			newItem = last;
			scrollingOffset = Math.max(scrollingOffset + (newItem - currentItem) * itemHeight, -itemHeight / 2f);
			flingScroller.forceFinished(true);
		} else {
			scrollingOffset -= count * itemHeight;
		}
		changeCurrentItem(newItem);
		updatePosition();
	}

	/**
	 * 松手后对齐到最近的条目
	 */
	private void justify() {
		// Example: offset 70 with 100px rows is more than half a row. The view moves to the row
		// above with offset -30, so nothing jumps on screen, and then animates to 0 over 200ms. At
		// either end of the list the step is skipped and an overshoot springs back.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		final int itemHeight = getItemHeight();
		if (scrollingOffset > itemHeight / 2f && currentItem > 0) {
			scrollingOffset -= itemHeight;
			changeCurrentItem(currentItem - 1);
		} else if (scrollingOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
			scrollingOffset += itemHeight;
			changeCurrentItem(currentItem + 1);
		}
		if (scrollingOffset == 0) {
			updatePosition();
			return;
		}
		justifyAnimator = ValueAnimator.ofFloat(scrollingOffset, 0);
		justifyAnimator.setDuration(JUSTIFY_DURATION);
		justifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollingOffset = (Float) animation.getAnimatedValue();
				updatePosition();
			}
		});
		justifyAnimator.start();
	}

	/**
	 * Halts the pending fling frame and the snap animation without touching scrollingOffset.
	 */
	private void stopScrolling() {
		flingScroller.forceFinished(true);
		removeCallbacks(flingStep);
		if (justifyAnimator != null) {
			justifyAnimator.cancel();
			justifyAnimator = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes every touch away from the row views so that all gestures reach onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		// Keeps parents such as scrolling lists from taking the vertical drag away during the
		// gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Snaps when the detector did not consume an up or cancel. An up it did consume also
		// snaps, unless a fling is now running, in which case flingStep snaps when the fling ends.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		} else if (event.getAction() == MotionEvent.ACTION_UP && flingScroller.isFinished()) {
			justify();
		}
		return true;
	}
}
