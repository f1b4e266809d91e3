/*
 * The touch-event entry points share per-pointer arrays of start and last positions, a bitmask of
 * fingers down, a VelocityTracker and the captured view. dragState changes only in setDragState:
 * it goes to DRAGGING when Callback.tryCaptureView accepts, to SETTLING when a settle starts, and
 * back to IDLE at rest. The parent must keep calling continueSettling while it returns true.
 * settleCapturedViewAt works only during Callback.onViewReleased. smoothSlideViewTo starts a slide
 * with no finger involved.
 */
package com.ellaza.android.view.slidingup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import java.util.Arrays;

/**
 * SlidingUpPanelLayout 用的拖动帮助类: 跟踪触摸点, 越过 touch slop 后捕获滑动板块并按手指移动,
 * 松手后由回调决定停靠位置, 再用 Scroller 平滑地移过去.
 * 折叠板块 (collapsed view) 盖在滑动板块的顶部, 落在它上面的触摸交给其下的滑动板块.
 */
public class ViewDragHelper {

	/**
	 * Means no finger drives the current drag. Real pointer ids are 0 or more.
	 */
	public static final int INVALID_POINTER = -1;
	/** 没有拖动也没有动画 */
	public static final int STATE_IDLE = 0;
	/** 正在随手指拖动 */
	public static final int STATE_DRAGGING = 1;
	/** 松手后正在滑向停靠位置 */
	public static final int STATE_SETTLING = 2;

	/**
	 * A settle with no usable speed lasts (ratio + 1) times this, where ratio is distance over
	 * drag range.
	 */
	private static final int BASE_SETTLE_DURATION = 256; // ms
	/**
	 * Every computed settle duration is capped here.
	 */
	private static final int MAX_SETTLE_DURATION = 600; // ms

	/**
	 * Assigned only in setDragState, which also notifies the callback.
	 */
	private int dragState;
	/**
	 * The platform slop divided by sensitivity in create. During interception, vertical movement
	 * must exceed it before a capture.
	 */
	private int touchSlop;
	/**
	 * The finger whose movement drives dragTo. smoothSlideViewTo and cancel reset it to
	 * INVALID_POINTER.
	 */
	private int activePointerId = INVALID_POINTER;
	/**
	 * Indexed by pointer id and grown by ensureMotionHistorySizeForId. These stay null until the
	 * first down, which the MOVE branches check for.
	 */
	private float[] initialMotionX;
	private float[] initialMotionY;
	private float[] lastMotionX;
	private float[] lastMotionY;
	/** 按下的触摸点 id 的位集 */
	private int pointersDown;
	/**
	 * Obtained on the first event after cancel and recycled by cancel, so each gesture samples
	 * from a fresh tracker.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Caps release speeds and fling-based durations. minVelocity can be replaced by
	 * setMinVelocity.
	 */
	private final float maxVelocity;
	private float minVelocity;
	private final OverScroller scroller;
	private final Callback callback;
	/**
	 * The view being dragged or settled. setDragState drops it on reaching IDLE.
	 */
	private View capturedView;
	private View collapsedView;
	/**
	 * True only while Callback.onViewReleased runs. settleCapturedViewAt checks it.
	 */
	private boolean releaseInProgress;
	private final ViewGroup parentView;

	/**
	 * Posted by continueSettling when callbacks are deferred. setDragState removes any pending
	 * copy, so a later state change is not undone by a stale idle.
	 */
	private final Runnable setIdleRunnable = new Runnable() {
		@Override
		public void run() {
			setDragState(STATE_IDLE);
		}
	};

	/**
	 * @param forParent 要拖动其子 view 的布局
	 * @param sensitivity 灵敏度, 越大越早开始拖动 (touch slop 除以它), 1.0f 为正常
	 * @param interpolator 停靠动画的插值器, null 时用 Scroller 默认的
	 * @param cb 回调
	 */
	public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Interpolator interpolator,
			Callback cb) {
		final ViewDragHelper helper = new ViewDragHelper(forParent.getContext(), forParent, interpolator, cb);
		// Example: a slop of 16 with sensitivity 2.0f gives 8, and 0.5f gives 32. A sensitivity of
		// 0 makes 1 / 0f Infinity, and the int cast gives Integer.MAX_VALUE.
		helper.touchSlop = (int) (helper.touchSlop * (1 / sensitivity));
		return helper;
	}

	private ViewDragHelper(Context context, ViewGroup forParent, Interpolator interpolator, Callback cb) {
		if (forParent == null) {
			throw new IllegalArgumentException("Parent view may not be null");
		}
		// A null callback is rejected at once, since nearly every path calls into it.
		if (cb == null) {
			throw new IllegalArgumentException("Callback may not be null");
		}
		parentView = forParent;
		callback = cb;
		final ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		maxVelocity = vc.getScaledMaximumFlingVelocity();
		minVelocity = vc.getScaledMinimumFlingVelocity();
		scroller = new OverScroller(context, interpolator);
	}

	/**
	 * 松手速度低于它时按 0 处理, 单位 px/s
	 */
	public void setMinVelocity(float minVel) {
		// Also moves the speed at which computeSettleDuration switches from a distance-based time
		// to a fling-based one.
		minVelocity = minVel;
	}

	public int getTouchSlop() {
		return touchSlop;
	}

	/**
	 * 盖在滑动板块顶部的折叠板块, 查找触摸点下的 child 时跳过它
	 */
	public void setCollapsedView(View view) {
		collapsedView = view;
	}

	public int getViewDragState() {
		return dragState;
	}

	public boolean isDragging() {
		return dragState == STATE_DRAGGING;
	}

	/**
	 * 清除触摸跟踪, 不影响正在进行的动画
	 */
	public void cancel() {
		activePointerId = INVALID_POINTER;
		clearMotionHistory();
		// Setting the tracker to null makes the next touch event obtain a new one.
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 同 cancel, 另外把正在进行的停靠动画直接跳到终点
	 */
	public void abort() {
		cancel();
		if (dragState == STATE_SETTLING) {
			// Record the scroller's position before the jump, so the callback gets the size of the
			// jump as dx and dy.
			final int oldX = scroller.getCurrX();
			final int oldY = scroller.getCurrY();
			scroller.abortAnimation();
			final int newX = scroller.getCurrX();
			final int newY = scroller.getCurrY();
			if (capturedView != null) {
				// Move the view onto the scroller's final position. Example: top 400 with a final
				// Y of 100 offsets the view by -300.
				capturedView.offsetLeftAndRight(newX - capturedView.getLeft());
				capturedView.offsetTopAndBottom(newY - capturedView.getTop());
				callback.onViewPositionChanged(capturedView, newX, newY, newX - oldX, newY - oldY);
			}
		}
		// Runs even when nothing was settling, so a drag in progress is also ended at IDLE.
		setDragState(STATE_IDLE);
	}

	/**
	 * 把 child 平滑地移到 (finalLeft, finalTop), 之后每帧调用 continueSettling
	 * 
	 * @return 需要继续动画时为 true
	 */
	public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
		capturedView = child;
		// No finger owns a programmatic slide, so no later move event can drive it.
		activePointerId = INVALID_POINTER;
		final boolean continueSliding = forceSettleCapturedViewAt(finalLeft, finalTop, 0, 0);
		// If the state was already IDLE, forceSettle's setDragState(IDLE) changed nothing and so
		// did not clear the view, which is done here instead.
		if (!continueSliding && dragState == STATE_IDLE && capturedView != null) {
			capturedView = null;
		}
		return continueSliding;
	}

	/**
	 * 只能在 Callback#onViewReleased 中调用: 以松手时的速度把捕获的 view 移到停靠位置
	 */
	public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
		if (!releaseInProgress) {
			throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to "
					+ "Callback#onViewReleased");
		}
		float xvel = 0;
		float yvel = 0;
		// Reads the velocity last computed in releaseViewForPointerUp, since the tracker is not
		// recomputed here. With no tracker, the settle gets no speed and uses the distance-based
		// time.
		if (velocityTracker != null) {
			xvel = velocityTracker.getXVelocity(activePointerId);
			yvel = velocityTracker.getYVelocity(activePointerId);
		}
		return forceSettleCapturedViewAt(finalLeft, finalTop, (int) xvel, (int) yvel);
	}

	private boolean forceSettleCapturedViewAt(int finalLeft, int finalTop, int xvel, int yvel) {
		final int startLeft = capturedView.getLeft();
		final int startTop = capturedView.getTop();
		final int dx = finalLeft - startLeft;
		final int dy = finalTop - startTop;
		// Already at the target, so stop any running scroll and go idle instead of starting a
		// zero-length animation.
		if (dx == 0 && dy == 0) {
			scroller.abortAnimation();
			setDragState(STATE_IDLE);
			return false;
		}
		// The scroll starts from the view's actual position, and continueSettling applies each
		// step to the view.
		scroller.startScroll(startLeft, startTop, dx, dy, computeSettleDuration(capturedView, dx, dy, xvel, yvel));
		setDragState(STATE_SETTLING);
		return true;
	}

	/**
	 * 停靠动画的时长: 有松手速度时按 "以该速度走完距离" 的时间放慢 3 倍, 否则按距离占拖动范围的比例;
	 * 最长 MAX_SETTLE_DURATION
	 */
	private int computeSettleDuration(View child, int dx, int dy, int xvel, int yvel) {
		// The longer axis decides both the distance and which velocity counts. Example: dy 600
		// with yvel 3000 px/s, within the min and max, gives 3 * 1000 * 600 / 3000 = 600 ms.
		final int distance = Math.max(Math.abs(dx), Math.abs(dy));
		final float vel = Math.abs(Math.abs(dy) >= Math.abs(dx) ? yvel : xvel);
		int duration;
		// The vel > 0 test keeps the division off zero even if minVelocity was set to 0 or below.
		if (vel >= minVelocity && vel > 0) {
			duration = Math.round(3 * 1000 * distance / Math.min(vel, maxVelocity));
		} else {
			final int range = callback.getViewVerticalDragRange(child);
			// Example: a distance of 200 over a range of 800 gives 1.25 * 256 = 320 ms. A range of
			// 0 uses ratio 1, which gives 512 ms.
			final float ratio = range > 0 ? (float) distance / range : 1f;
			duration = (int) ((ratio + 1) * BASE_SETTLE_DURATION);
		}
		// Example: a distance of 900 at 2000 px/s gives 1350 ms, capped to 600.
		return Math.min(duration, MAX_SETTLE_DURATION);
	}

	/**
	 * 停靠动画走一帧. 在布局的 computeScroll 中调用
	 * 
	 * @param deferCallbacks true 时回到 idle 的通知推迟到下一次消息循环 (computeScroll 中不宜改布局)
	 * @return 还需要继续调用时为 true
	 */
	public boolean continueSettling(boolean deferCallbacks) {
		if (dragState == STATE_SETTLING) {
			// Advances the scroller to the current time, and returns false once it has already
			// finished.
			boolean keepGoing = scroller.computeScrollOffset();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			// Offsets are measured from the view's real position, so a view moved elsewhere is
			// pulled back onto the scroller's path rather than drifting.
			final int dx = x - capturedView.getLeft();
			final int dy = y - capturedView.getTop();
			if (dx != 0) {
				capturedView.offsetLeftAndRight(dx);
			}
			if (dy != 0) {
				capturedView.offsetTopAndBottom(dy);
			}
			if (dx != 0 || dy != 0) {
				callback.onViewPositionChanged(capturedView, x, y, dx, dy);
			}
			// Stop as soon as the target is reached, without waiting out the scroller's remaining
			// time.
			if (keepGoing && x == scroller.getFinalX() && y == scroller.getFinalY()) {
				scroller.abortAnimation();
				keepGoing = false;
			}
			if (!keepGoing) {
				if (deferCallbacks) {
					parentView.post(setIdleRunnable);
				} else {
					setDragState(STATE_IDLE);
				}
			}
		}
		// After a deferred idle this still returns true until the posted runnable runs, so the
		// caller may do one more frame.
		return dragState == STATE_SETTLING;
	}

	public void setDragState(int state) {
		// Every call drops a pending deferred idle, even when the state does not change.
		parentView.removeCallbacks(setIdleRunnable);
		if (dragState != state) {
			dragState = state;
			callback.onViewDragStateChanged(state);
			// Entering IDLE releases the captured view, while the other states keep it.
			if (dragState == STATE_IDLE) {
				capturedView = null;
			}
		}
	}

	/**
	 * 是否拦截这个事件: 越过 touch slop 并捕获到 view 后 (进入拖动状态) 返回 true
	 */
	public boolean shouldInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		final int actionIndex = ev.getActionIndex();
		if (action == MotionEvent.ACTION_DOWN) {
			// 新的手势, 清掉上一次的跟踪
			cancel();
		}
		// Every event, including the first down, feeds the tracker, so the release speed covers
		// the whole gesture.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			final int pointerId = ev.getPointerId(0);
			saveInitialMotion(x, y, pointerId);
			final View toCapture = findTopChildUnder((int) x, (int) y);
			// 按住正在停靠的 view 时马上接着拖动
			if (toCapture == capturedView && dragState == STATE_SETTLING) {
				tryCaptureViewForDrag(toCapture, pointerId);
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int pointerId = ev.getPointerId(actionIndex);
			final float x = ev.getX(actionIndex);
			final float y = ev.getY(actionIndex);
			saveInitialMotion(x, y, pointerId);
			// A second finger takes control only during a settle, and only if it lands on the
			// settling view.
			if (dragState == STATE_SETTLING) {
				final View toCapture = findTopChildUnder((int) x, (int) y);
				if (toCapture == capturedView) {
					tryCaptureViewForDrag(toCapture, pointerId);
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// The arrays are null until a down has ever been recorded, and then there is no start
			// point to measure from.
			if (initialMotionX == null) {
				break;
			}
			checkPointersForCapture(ev);
			saveLastMotion(ev);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			// Forget only the lifted finger, so the others keep their history.
			clearMotionHistory(ev.getPointerId(actionIndex));
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Ends the touch tracking but leaves dragState as it is.
			cancel();
			break;
		}
		default:
			break;
		}
		return dragState == STATE_DRAGGING;
	}

	/**
	 * 处理布局收到的触摸事件: 按下即尝试捕获, 拖动中按手指移动, 松手时交给回调决定停靠位置
	 */
	public void processTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		final int actionIndex = ev.getActionIndex();
		if (action == MotionEvent.ACTION_DOWN) {
			cancel();
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			final int pointerId = ev.getPointerId(0);
			final View toCapture = findTopChildUnder((int) x, (int) y);
			saveInitialMotion(x, y, pointerId);
			// 布局已经在直接处理这个手势, 不必等 touch slop
			tryCaptureViewForDrag(toCapture, pointerId);
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int pointerId = ev.getPointerId(actionIndex);
			final float x = ev.getX(actionIndex);
			final float y = ev.getY(actionIndex);
			saveInitialMotion(x, y, pointerId);
			// With a drag or settle under way, a new finger takes control only if it lands on the
			// captured view.
			if (dragState == STATE_IDLE || isCapturedViewUnder((int) x, (int) y)) {
				tryCaptureViewForDrag(findTopChildUnder((int) x, (int) y), pointerId);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (dragState == STATE_DRAGGING) {
				// The active finger's bit may already be cleared, or it may be INVALID_POINTER,
				// and such moves are ignored.
				if (!isValidPointer(activePointerId)) {
					break;
				}
				final int index = ev.findPointerIndex(activePointerId);
				if (index < 0) {
					break;
				}
				final float x = ev.getX(index);
				final float y = ev.getY(index);
				// Delta since the last event, cut to an int. Example: a last y of 300.0 and a
				// current y of 312.7 give idy 12.
				final int idx = (int) (x - lastMotionX[activePointerId]);
				final int idy = (int) (y - lastMotionY[activePointerId]);
				// Left is passed in, but dragTo uses only top.
				dragTo(capturedView.getLeft() + idx, capturedView.getTop() + idy, idx, idy);
				// Saved after moving, so the next delta starts from this event.
				saveLastMotion(ev);
			} else {
				if (initialMotionX == null) {
					break;
				}
				checkPointersForCapture(ev);
				saveLastMotion(ev);
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerId = ev.getPointerId(actionIndex);
			if (dragState == STATE_DRAGGING && pointerId == activePointerId) {
				// 换一个仍在被捕获 view 上的手指接着拖动, 没有就松手
				int newActivePointer = INVALID_POINTER;
				final int pointerCount = ev.getPointerCount();
				for (int i = 0; i < pointerCount; i++) {
					final int id = ev.getPointerId(i);
					// Skip the lifting finger and any finger whose down was never recorded.
					if (id == activePointerId || !isValidPointer(id)) {
						continue;
					}
					if (findTopChildUnder((int) ev.getX(i), (int) ev.getY(i)) == capturedView
							&& tryCaptureViewForDrag(capturedView, id)) {
						// tryCaptureViewForDrag has already switched activePointerId to id, so
						// this stores the new finger and keeps the drag going.
						newActivePointer = activePointerId;
						break;
					}
				}
				if (newActivePointer == INVALID_POINTER) {
					releaseViewForPointerUp();
				}
			}
			// Runs in every case and after any hand-over, so the loop above could still read the
			// other fingers' bits.
			clearMotionHistory(pointerId);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Only a real drag reports a release with velocity, and a running settle is left
			// alone.
			if (dragState == STATE_DRAGGING) {
				releaseViewForPointerUp();
			}
			cancel();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			if (dragState == STATE_DRAGGING) {
				// A cancelled gesture releases with zero velocity, so the callback picks a resting
				// place without a fling.
				dispatchViewReleased(0, 0);
			}
			cancel();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 越过 touch slop 的手指尝试捕获其下的 view
	 */
	private void checkPointersForCapture(MotionEvent ev) {
		final int pointerCount = ev.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			final int pointerId = ev.getPointerId(i);
			if (!isValidPointer(pointerId)) {
				continue;
			}
			final float x = ev.getX(i);
			final float y = ev.getY(i);
			// Only vertical distance counts toward the slop, so sideways movement alone never
			// starts a drag.
			final float dy = y - initialMotionY[pointerId];
			// The hit test uses where the finger went down, not where it is now, so the view
			// touched at down is the one captured.
			final View toCapture = findTopChildUnder((int) initialMotionX[pointerId], (int) initialMotionY[pointerId]);
			final boolean pastSlop = toCapture != null && checkTouchSlop(toCapture, dy);
			// Once a capture exists, from this call or an earlier one, no more fingers are
			// checked.
			if (dragState == STATE_DRAGGING) {
				break;
			}
			if (pastSlop && tryCaptureViewForDrag(toCapture, pointerId)) {
				// 从这里开始拖动, 不把越过 slop 的那段跳过去
				lastMotionX[pointerId] = x;
				lastMotionY[pointerId] = y;
				break;
			}
		}
	}

	private boolean checkTouchSlop(View child, float dy) {
		// A view with zero vertical drag range never passes. Example: with a slop of 16, dy -20
		// passes and dy 16 does not.
		return callback.getViewVerticalDragRange(child) > 0 && Math.abs(dy) > touchSlop;
	}

	private boolean tryCaptureViewForDrag(View toCapture, int pointerId) {
		if (toCapture == null) {
			return false;
		}
		// The same finger re-capturing the same view during a drag reports success without a
		// second onViewCaptured.
		if (toCapture == capturedView && activePointerId == pointerId && dragState == STATE_DRAGGING) {
			return true;
		}
		// If the callback refuses, nothing changes and the state stays as it was.
		if (callback.tryCaptureView(toCapture, pointerId)) {
			// Pointer and view are stored before the callbacks run, so onViewCaptured and
			// onViewDragStateChanged both see the new capture.
			activePointerId = pointerId;
			capturedView = toCapture;
			callback.onViewCaptured(toCapture, pointerId);
			setDragState(STATE_DRAGGING);
			return true;
		}
		return false;
	}

	/**
	 * 拖动只改变 top, 位置由回调限定在拖动范围内
	 */
	private void dragTo(int left, int top, int dx, int dy) {
		final int oldTop = capturedView.getTop();
		int clampedY = top;
		// From processTouchEvent, dy 0 means top equals the current top, so nothing moves and no
		// callback fires.
		if (dy != 0) {
			clampedY = callback.clampViewPositionVertical(capturedView, top, dy);
			capturedView.offsetTopAndBottom(clampedY - oldTop);
		}
		if (clampedY != oldTop) {
			// dx is always reported as 0 because left never changes.
			callback.onViewPositionChanged(capturedView, capturedView.getLeft(), clampedY, 0, clampedY - oldTop);
		}
	}

	private void releaseViewForPointerUp() {
		// A unit of 1000 gives px/s, capped at maxVelocity.
		velocityTracker.computeCurrentVelocity(1000, maxVelocity);
		final float xvel = clampVelocity(velocityTracker.getXVelocity(activePointerId));
		final float yvel = clampVelocity(velocityTracker.getYVelocity(activePointerId));
		dispatchViewReleased(xvel, yvel);
	}

	/**
	 * 低于最小速度的算 0, 高于最大速度的按最大速度
	 */
	private float clampVelocity(float value) {
		final float abs = Math.abs(value);
		// Example with a min of 50 and a max of 8000: -30 becomes 0, -9000 becomes -8000, and 400
		// stays 400.
		if (abs < minVelocity) {
			return 0;
		}
		if (abs > maxVelocity) {
			return value > 0 ? maxVelocity : -maxVelocity;
		}
		return value;
	}

	private void dispatchViewReleased(float xvel, float yvel) {
		// The flag brackets the callback, so settleCapturedViewAt works only from inside it.
		releaseInProgress = true;
		callback.onViewReleased(capturedView, xvel, yvel);
		releaseInProgress = false;
		// If the callback started a settle the state is SETTLING, or IDLE at zero distance, and it
		// is left as is.
		if (dragState == STATE_DRAGGING) {
			// 回调没有让它停靠
			setDragState(STATE_IDLE);
		}
	}

	private boolean isCapturedViewUnder(int x, int y) {
		// Right and bottom edges are excluded, the same as in findTopChildUnder.
		return capturedView != null && x >= capturedView.getLeft() && x < capturedView.getRight()
				&& y >= capturedView.getTop() && y < capturedView.getBottom();
	}

	/**
	 * 从最上层开始找包含这个点的 child, 跳过折叠板块
	 */
	private View findTopChildUnder(int x, int y) {
		// Walks from the last child to the first, because later children draw on top.
		for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
			final View child = parentView.getChildAt(i);
			if (child == collapsedView) {
				continue;
			}
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	private boolean isValidPointer(int pointerId) {
		// Ids outside 0 to 31 do not fit the int bitmask and are never valid.
		return pointerId >= 0 && pointerId < 32 && (pointersDown & (1 << pointerId)) != 0;
	}

	private void saveInitialMotion(float x, float y, int pointerId) {
		ensureMotionHistorySizeForId(pointerId);
		// Start and last positions begin equal, so the first move's delta is measured from the
		// down point.
		initialMotionX[pointerId] = lastMotionX[pointerId] = x;
		initialMotionY[pointerId] = lastMotionY[pointerId] = y;
		pointersDown |= 1 << pointerId;
	}

	private void saveLastMotion(MotionEvent ev) {
		final int pointerCount = ev.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			final int pointerId = ev.getPointerId(i);
			// Only fingers with a recorded down are updated.
			if (!isValidPointer(pointerId)) {
				continue;
			}
			lastMotionX[pointerId] = ev.getX(i);
			lastMotionY[pointerId] = ev.getY(i);
		}
	}

	private void ensureMotionHistorySizeForId(int pointerId) {
		// The arrays only grow, to exactly pointerId + 1 entries, and copyOf keeps the existing
		// histories. Example: length 2 and id 4 give length 5, with entries 2 and 3 set to zero.
		if (initialMotionX == null || initialMotionX.length <= pointerId) {
			final int size = pointerId + 1;
			initialMotionX = initialMotionX == null ? new float[size] : Arrays.copyOf(initialMotionX, size);
			initialMotionY = initialMotionY == null ? new float[size] : Arrays.copyOf(initialMotionY, size);
			lastMotionX = lastMotionX == null ? new float[size] : Arrays.copyOf(lastMotionX, size);
			lastMotionY = lastMotionY == null ? new float[size] : Arrays.copyOf(lastMotionY, size);
		}
	}

	private void clearMotionHistory() {
		if (initialMotionX == null) {
			return;
		}
		// The arrays keep their size, and only their values and the bitmask are reset.
		Arrays.fill(initialMotionX, 0);
		Arrays.fill(initialMotionY, 0);
		Arrays.fill(lastMotionX, 0);
		Arrays.fill(lastMotionY, 0);
		pointersDown = 0;
	}

	private void clearMotionHistory(int pointerId) {
		// Ids never seen, or outside the arrays, are ignored.
		if (initialMotionX == null || pointerId < 0 || pointerId >= initialMotionX.length) {
			return;
		}
		initialMotionX[pointerId] = 0;
		initialMotionY[pointerId] = 0;
		lastMotionX[pointerId] = 0;
		lastMotionY[pointerId] = 0;
		pointersDown &= ~(1 << pointerId);
	}

	/**
	 * 拖动的回调: 决定能否捕获, 限定位置, 松手后的停靠位置
	 */
	public static abstract class Callback {

		/** 拖动状态变化: STATE_IDLE, STATE_DRAGGING 或 STATE_SETTLING */
		public void onViewDragStateChanged(int state) {
		}

		/** 被捕获的 view 位置变化 */
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		}

		/** view 被捕获用于拖动 */
		public void onViewCaptured(View capturedChild, int activePointerId) {
		}

		/** 松手; 速度单位 px/s. 可在这里调用 settleCapturedViewAt */
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
		}

		/** 竖直方向的拖动范围, 0 表示不能竖直拖动 */
		public int getViewVerticalDragRange(View child) {
			// The default 0 makes checkTouchSlop always fail, so moves never start a capture, and
			// computeSettleDuration uses ratio 1.
			return 0;
		}

		/** 是否捕获这个 view 来拖动 */
		public abstract boolean tryCaptureView(View child, int pointerId);

		/** 限定竖直位置, 返回 view 实际的 top */
		public int clampViewPositionVertical(View child, int top, int dy) {
			// The default returns 0, so each drag step moves the view's top to 0.
			return 0;
		}
	}
}
