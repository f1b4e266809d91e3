/*
 * Stacks BaseAssembleView items vertically in one custom View: each item is measured once when
 * set, laid out and positioned during onMeasure, and drawn in list order. Items report bounds
 * changes through onRectChanged, which requests a new layout except while layoutItems is moving
 * them. A touch that goes down on an item and stays within the touch slop marks it selected; on
 * release the item is deselected, the click sound plays and the item's onSizeChanged receives the
 * release point. Moving too far or cancelling only deselects.
 */
package com.ellaza.android.view.assemble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 把若干 BaseAssembleView 条目自上而下排在一个 View 中: 条目自己测量和绘制,
 * 按下时显示按压效果, 点击时交给被点的条目.
 */
public class AssembleView extends View implements RectChangeListener {

	/**
	 * List order is both the vertical order and the hit-test order.
	 */
	private final List<BaseAssembleView> items = new ArrayList<BaseAssembleView>();
	/** 正在布局条目, 这时条目的区域变化不再请求布局 */
	private boolean layingOut;
	private BaseAssembleView pressedItem;
	private float downX;
	private float downY;
	private final int touchSlop;

	public AssembleView(Context context) {
		this(context, null);
	}

	public AssembleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setItems(BaseAssembleView[] items) {
		setRefreshables(items == null ? null : Arrays.asList(items));
	}

	/**
	 * 设置要显示的条目, 每个条目在这里初始化 (measureContent) 一次
	 */
	public void setRefreshables(List<BaseAssembleView> refreshables) {
		// The old pressed item is dropped so a release cannot reach an item no longer shown.
		pressedItem = null;
		items.clear();
		if (refreshables != null) {
			for (BaseAssembleView item : refreshables) {
				if (item == null) {
					continue;
				}
				// The listener is attached before measureContent, so any bounds change reported
				// while measuring reaches this view.
				item.setRectListener(this);
				item.measureContent();
				items.add(item);
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 让每个条目重新布局并自上而下排好, 返回条目的总高度
	 */
	private int layoutItems() {
		// Suppresses requestLayout in onRectChanged while items are repositioned, which would
		// otherwise request layout from inside measurement.
		layingOut = true;
		int y = getPaddingTop();
		for (BaseAssembleView item : items) {
			item.onLayout();
			item.setPosition(getPaddingLeft(), y);
			// Each item starts where the previous one ended: top padding 10 and heights 40 and 60
			// place items at 10 and 50 and return 100.
			y += item.getFullBounds().height();
		}
		layingOut = false;
		return y - getPaddingTop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int contentHeight = layoutItems();
		int contentWidth = 0;
		for (BaseAssembleView item : items) {
			contentWidth = Math.max(contentWidth, item.getFullBounds().width());
		}
		// resolveSize keeps the content size within the parent's measure spec.
		final int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		final int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (BaseAssembleView item : items) {
			item.draw2(canvas);
		}
	}

	@Override
	public void onRectChanged(Rect rect) {
		if (!layingOut) {
			requestLayout();
		}
		invalidate();
	}

	private BaseAssembleView findItemUnder(int x, int y) {
		for (BaseAssembleView item : items) {
			// The first item whose full bounds contain the point wins.
			if (item.getFullBounds().contains(x, y)) {
				return item;
			}
		}
		return null;
	}

	private void clearPressed() {
		if (pressedItem != null) {
			pressedItem.setSelected(false);
			pressedItem = null;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view consumes no events.
		if (!isEnabled()) {
			return false;
		}
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			pressedItem = findItemUnder(x, y);
			if (pressedItem == null) {
				// Returning false on a down outside any item means the rest of that gesture is not
				// delivered here.
				return false;
			}
			pressedItem.setSelected(true);
			pressedItem.onPress(x, y, event.getPointerId(0));
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// 移出 touch slop 就不再算点击
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				clearPressed();
			}
			// Events keep being consumed only while an item is still pressed.
			return pressedItem != null;
		case MotionEvent.ACTION_UP:
			if (pressedItem != null) {
				final BaseAssembleView clicked = pressedItem;
				// Selection is cleared before the item handles the click, so it ends deselected
				// whatever the handler does.
				clearPressed();
				playSoundEffect(SoundEffectConstants.CLICK);
				clicked.onSizeChanged(x, y);
				invalidate();
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			clearPressed();
			// A cancelled gesture only deselects; no click is delivered.
			return false;
		default:
			// Other actions, such as extra pointers, are consumed only while an item is pressed.
			return pressedItem != null;
		}
	}
}
