/*
 * The owner must forward both touch events and height changes. onTouchEvent tracks whether the
 * finger is down and starts the task on release. updateHeight turns the height into a state only
 * while touching. Every change goes through setPullState, which ignores repeats before notifying
 * the listener. Once PULL_CALL or PULL_STOP is reached, height no longer changes the state. Only
 * an outside setPullState call leaves PULL_STOP.
 */
package com.ellaza.android.viewer.search.pullhelper;

import android.view.MotionEvent;

/**
 * 一端（头部或尾部）拉动的状态机.<br>
 * 手指按下时由拉出的高度决定状态：0 为 NORMAL，不到触发距离为 PULL_START，到了为 PULL_LIMIT；
 * 在 PULL_LIMIT 松手则进入 PULL_CALL 并执行请求，请求结束（callback.cancel）进入 PULL_STOP.
 */
public class PullHelper {
	/** 最大拉出距离 */
	private final int maxOffset;
	/** 触发请求的距离 */
	private final int dragLimit;
	private PullState pullState = PullState.NORMAL;
	private PullStateListener stateListener;
	private PullCallTask callTask;
	/** 手指是否按着：只有按着时拉出的高度才改变状态（回弹时不改） */
	private boolean touching;

	public PullHelper(int maxOffset, int dragLimit) {
		this.maxOffset = maxOffset;
		this.dragLimit = dragLimit;
	}

	public void setStateListener(PullStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setCallTask(PullCallTask callTask) {
		this.callTask = callTask;
	}

	public PullState getPullState() {
		return pullState;
	}

	public void setPullState(PullState state) {
		if (pullState == state) {
			return;
		}
		pullState = state;
		if (stateListener != null) {
			stateListener.onStateChanged(state);
		}
	}

	/**
	 * 拉出的高度变化.
	 */
	public void updateHeight(int height) {
		// Example with maxOffset 100 and dragLimit 60: a height of 150 is clamped to 100, giving
		// PULL_LIMIT. A height of 30 gives PULL_START. A height of 0 or less gives NORMAL.
		height = Math.min(height, maxOffset);
		if (!touching || pullState == PullState.PULL_CALL || pullState == PullState.PULL_STOP) {
			return;
		}
		if (height <= 0) {
			setPullState(PullState.NORMAL);
		} else if (height < dragLimit) {
			setPullState(PullState.PULL_START);
		} else {
			setPullState(PullState.PULL_LIMIT);
		}
	}

	public void onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 按下可能被子View先处理，移动也算按着
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			// Releasing with no task set leaves the state at PULL_LIMIT.
			if (pullState == PullState.PULL_LIMIT && callTask != null) {
				setPullState(PullState.PULL_CALL);
				// Each request gets its own callback, so canceling an earlier request cannot end a
				// later one.
				callTask.call(new Callback());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		default:
			break;
		}
	}

	/**
	 * 一次请求的回调：只结束它自己那次请求.
	 */
	private class Callback implements PullCallTask.PullCallback {
		private boolean done;

		@Override
		public void cancel() {
			// done makes repeated cancel calls harmless. The state moves only from PULL_CALL to
			// PULL_STOP; any other state is left as it is.
			if (!done) {
				done = true;
				if (pullState == PullState.PULL_CALL) {
					setPullState(PullState.PULL_STOP);
				}
			}
		}
	}
}
