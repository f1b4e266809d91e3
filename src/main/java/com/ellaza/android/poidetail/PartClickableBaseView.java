/*
 * Turns taps and long presses on parts of a view into listener calls, using the background
 * ClickableDrawable to define the parts. onTouchEvent passes each event to handleTouch, which
 * picks the hit area at ACTION_DOWN, cancels it when the finger leaves that area or the gesture is
 * cancelled, and dispatches a click at ACTION_UP unless a long press has already succeeded. Inside
 * a scroll container the pressed state waits one tap timeout in TapRunnable, which gives up if the
 * window has moved by the touch slop; otherwise the press shows at once and LongPressRunnable is
 * posted. The fields pressedArea, longPressed and tapPending are shared by handleTouch and the
 * three runnables. onCancelPendingInputEvents drops the pending long-press and tap callbacks.
 */
package com.ellaza.android.poidetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.ellaza.android.mapbarmap.view.BaseView;

/**
 * 有部分点击功能区域的View
 * <p>
 * 功能：
 * <ul>
 * <li>长按功能
 * <li>部分区域的点击事件
 * <li>去除长按后松手触发onClick
 * <li>在ListView里减少漏按。调用{@code onCancelPendingInputEvents()}时，取消还没执行的长按事件，这样在快速滚动后原先点按
 * 不下或卡住的cell也可以正常触发Click
 * <li>为了能够像其它View一样支持OnClickListener和OnLongClickListener，支持传入自定义Drawable进来，
 * 它负责设置各个部分的区域及监听器，HitArea是部分区域的描述
 * </ul>
 * </p>
 *
 */
public class PartClickableBaseView extends BaseView {
	/**
	 * How far the view's window position may shift between down and the delayed tap while still
	 * counting as the same press.
	 */
	private final int touchSlop;

	/**
	 * The touch code reads getBackground() rather than this field.
	 */
	private ClickableDrawable contentDrawable;

	/**
	 * Area hit at DOWN; cleared when a move leaves it or the gesture is cancelled. While non-null,
	 * handleTouch reports events consumed and UP dispatches a click.
	 */
	private ClickableDrawable.HitArea pressedArea;
	/**
	 * Set by LongPressRunnable only when a long-click listener returns true; UP then skips the
	 * click.
	 */
	private boolean longPressed;
	/**
	 * True from a down inside a scroll container until TapRunnable runs, or UP, a move out of the
	 * area, or a cancel clears it.
	 */
	private boolean tapPending;

	private TapRunnable tapRunnable = null;
	private LongPressRunnable longPressRunnable;
	private PressResetRunnable pressResetRunnable;
	/**
	 * Reused buffer for getLocationInWindow, shared by the down handling and TapRunnable for
	 * comparison.
	 */
	int[] location = new int[2];

	public PartClickableBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public PartClickableBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PartClickableBaseView(Context context) {
		this(context, null);
	}

	/**
	 * 
	 * 处理触屏事件
	 * 
	 * 
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass sees the event only when handleTouch returns false, for example when the
		// touch misses every area.
		return handleTouch(event) || super.onTouchEvent(event);
	}

	/* 处理触屏的点击和长按事件 */
	private boolean handleTouch(MotionEvent event) {
		boolean consumed = false;

		Drawable bg = getBackground();
		if (!(bg instanceof ClickableDrawable)) {
			return consumed;
		}

		ClickableDrawable drawable = (ClickableDrawable) bg;
		// Both flags false means nothing was registered, so the event is left to the superclass.
		if (!drawable.getHasLongClickListeners() && !drawable.getHasClickListeners()) {
			return consumed;
		}

		final int x = (int) event.getX();
		final int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reset on every new gesture so a long press from the previous gesture cannot suppress
			// this one's click.
			longPressed = false;
			pressedArea = drawable.findHitArea(x, y);
			// A touch outside every area leaves pressedArea null, so this down is reported as not
			// consumed.
			if (pressedArea == null) {
				break;
			}

			// Delaying the pressed state by the tap timeout lets a parent start scrolling before
			// the cell shows as pressed.
			if (isInScrollContainer()) {
				// 在滚动容器中时，延迟设置pressed
				if (tapRunnable == null) {
					tapRunnable = new TapRunnable();
				}
				// 记录下down的位置
				getLocationInWindow(location);
				tapRunnable.downX = x;
				tapRunnable.downY = y;
				tapRunnable.downWindowX = location[0];
				tapRunnable.downWindowY = location[1];
				tapPending = true;
				postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
			} else {
				drawable.setPressPosition(x, y);
				scheduleLongPress();// 长按事件的处理
			}
			break;
		case MotionEvent.ACTION_UP:
			// The finger lifted before the tap timeout ran out: the press is shown now and cleared
			// after the pressed-state duration, so even a quick tap gives visible feedback.
			if (tapPending) {
				drawable.setPressPosition(x, y);

				tapPending = false;
				removeCallbacks(tapRunnable);

				if (pressResetRunnable == null) {
					pressResetRunnable = new PressResetRunnable();
				}
				postDelayed(pressResetRunnable, ViewConfiguration.getPressedStateDuration());
			} else {
				drawable.resetPress(x, y);
			}
			// 长按时，抬手时会触发click事件，这里要去除
			if (pressedArea != null && !longPressed) {
				removeCallbacks(longPressRunnable);
				dispatchClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// No slop is applied here: a move even one pixel outside the area drops the press, and
			// the later UP then dispatches nothing.
			if (!hitTest(x, y)) {
				pressedArea = null;
				tapPending = false;
				drawable.resetPress(x, y);

				removeCallbacks(longPressRunnable);
				removeCallbacks(tapRunnable);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pressedArea = null;
			longPressed = false;
			tapPending = false;
			drawable.resetPress(x, y);

			removeCallbacks(longPressRunnable);
			removeCallbacks(tapRunnable);
			break;
		default:
			break;
		}

		// Reports the event consumed whenever an area is still being tracked.
		consumed = pressedArea != null;
		return consumed;
	}

	/*
	 * 是否命中测试
	 */
	private boolean hitTest(int x, int y) {
		return pressedArea != null && pressedArea.contains(x, y);
	}

	/*
	 * 长按事件
	 */
	private void scheduleLongPress() {
		Drawable bg = getBackground();
		if (!(bg instanceof ClickableDrawable)) {
			return;
		}

		ClickableDrawable drawable = (ClickableDrawable) bg;
		// Click-only drawables never post this callback, so longPressed stays false and each UP
		// inside the area clicks.
		if (!drawable.getHasLongClickListeners()) {
			return;
		}

		if (longPressRunnable == null) {
			longPressRunnable = new LongPressRunnable();
		}
		postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
	}

	/**
	 * Indicates whether this view is part of a scroll container such as
	 * AbsListView.
	 * 
	 * @return True is the view is in a scroll container, false otherwise
	 */
	public boolean isInScrollContainer() {
		boolean result = false;
		ViewParent parent = getParent();
		// Walks up the parents until one is a scrolling container; a parent that is not a
		// ViewGroup ends the walk.
		while (parent != null && parent instanceof ViewGroup) {
			if (parent instanceof ScrollView || parent instanceof AbsListView || parent instanceof RecyclerView) {
				result = true;
				break;
			}
			parent = parent.getParent();
		}
		return result;
	}

	/**
	 * 设置背景描述
	 * <p>
	 * <b>注：</b> 请使用该方法替换自带的背景描述，里面的是clickableDrawable代理着背景描述。
	 * </p>
	 * 
	 * @param contentDrawable
	 *            具体的背景描述，负责设置点击区域及绘制
	 */
	public void setContentDrawable(ClickableDrawable contentDrawable) {
		this.contentDrawable = contentDrawable;
		// Installing it as the background is what lets handleTouch find it, since all touch code
		// reads getBackground().
		super.setBackgroundDrawable(contentDrawable);
	}

	private void invalidateContent() {
		if (contentDrawable != null) {
			contentDrawable.invalidateSelf();
		}
	}

	private boolean dispatchLongClick() {
		if (pressedArea != null) {
			// Assumes the background is still the ClickableDrawable that was checked when the
			// gesture began.
			ClickableDrawable drawable = (ClickableDrawable) getBackground();
			return drawable.dispatchLongClick(pressedArea, this);
		}

		return false;
	}

	private void dispatchClick() {
		if (pressedArea != null) {
			ClickableDrawable drawable = (ClickableDrawable) getBackground();
			drawable.dispatchClick(pressedArea, this);
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	/**
	 * 取消还没执行的长按等事件
	 */
	@Override
	public void onCancelPendingInputEvents() {
		super.onCancelPendingInputEvents();

		removeCallbacks(longPressRunnable);
		removeCallbacks(tapRunnable);
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/*
	 * 延时变更pressed状态
	 */
	private final class TapRunnable implements Runnable {
		public int downWindowX;
		public int downX;
		public int downWindowY;
		public int downY;

		@Override
		public void run() {
			// Cleared first, so a later UP takes the resetPress path instead of showing the press
			// again.
			tapPending = false;

			getLocationInWindow(location);

			// 窗口移动了就不要执行了
			if (Math.abs(downWindowX - location[0]) < touchSlop
					&& Math.abs(downWindowY - location[1]) < touchSlop) {
				((ClickableDrawable) getBackground()).setPressPosition(downX, downY);
				scheduleLongPress();
			}
		}
	}

	private final class PressResetRunnable implements Runnable {
		@Override
		public void run() {
			Drawable bg = getBackground();
			if (!(bg instanceof ClickableDrawable)) {
				return;
			}
			((ClickableDrawable) bg).resetPress(-1, -1);
		}
	}

	/*
	 * 长按事件
	 */
	private final class LongPressRunnable implements Runnable {
		@Override
		public void run() {
			// 已从父View移除时不触发长按
			if (getParent() != null && dispatchLongClick()) {
				longPressed = true;
			}
		}
	}
}
