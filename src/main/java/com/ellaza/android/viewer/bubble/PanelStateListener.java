/*
 * Shows the view that belongs to the state a sliding panel has settled in, and hides the views of
 * the other states. A state change other than dragging reaches onStateChange, which calls
 * updateViews with animation on. Subclasses supply the view for each state through getStateView,
 * plus optional show and hide animators; a null animator makes the change immediate. Slide events
 * go to onScroll, which does nothing by default.
 */
package com.ellaza.android.viewer.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ellaza.android.view.slidingup.OnPanelSlideListener;
import com.ellaza.android.view.slidingup.SlidingPanelConverter;

/**
 * 随面板状态显示对应的 view（联动标题等）：面板停在某个状态时，显示该状态的 view，隐藏其他状态的 view.<br>
 * 状态值: 1 收起, 2 定位点, 3 显示标题（见 {@link BubblePanelManager}）.
 */
public abstract class PanelStateListener implements OnPanelSlideListener {

	/**
	 * updateViews checks every state in this list on each update, so only views returned for these
	 * three states are ever hidden.
	 */
	private static final int[] STATES = { BubblePanelManager.STATE_COLLAPSED, BubblePanelManager.STATE_ANCHOR,
			BubblePanelManager.STATE_TITLE };

	@Override
	public void onPanelSlide(float slideOffset, float slideRange) {
		onScroll(slideOffset, slideRange, true);
	}

	@Override
	public void onPanelStateChanged(int oldState, int newState) {
		// 拖动中没有固定状态，不更新
		if (newState != SlidingPanelConverter.STATE_DRAGGING) {
			onStateChange(newState);
		}
	}

	/**
	 * 面板滑动，默认不处理.
	 */
	public void onScroll(float start, float offset, boolean fromUser) {
	}

	/**
	 * 面板移向某个状态，默认不处理.
	 */
	public void onPanelMove(int state, int ratio) {
	}

	public void onStateChange(int state) {
		updateViews(state, true);
	}

	/**
	 * 显示 state 对应的 view，隐藏其他状态的 view（同一个 view 可对应多个状态）.
	 */
	void updateViews(int state, boolean animate) {
		// The target is looked up before the loop so that a view shared with another state is not
		// hidden. For example, if states 2 and 3 return the same view and state is 3, the loop
		// skips that view.
		View target = getStateView(state);
		for (int s : STATES) {
			View view = getStateView(s);
			if (view != null && view != target) {
				hide(view, s, animate);
			}
		}
		if (target != null) {
			show(target, state, animate);
		}
	}

	private void show(View view, int state, boolean animate) {
		// A view that is already visible returns early, so it does not play the show animation
		// again.
		if (view.getVisibility() == View.VISIBLE) {
			return;
		}
		// Visibility is set before the animator starts, so the show animation is seen.
		view.setVisibility(View.VISIBLE);
		Animator animator = animate ? createShowAnimator(state) : null;
		if (animator != null) {
			animator.setTarget(view);
			animator.start();
		}
	}

	private void hide(final View view, int state, boolean animate) {
		// Views that are already GONE or INVISIBLE are left alone and not animated again.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		Animator animator = animate ? createHideAnimator(state) : null;
		if (animator == null) {
			view.setVisibility(View.GONE);
			return;
		}
		animator.setTarget(view);
		// The view stays VISIBLE while the hide animation runs and becomes GONE only when the
		// animation ends.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}

	/**
	 * @return 显示 state 对应的 view 时的动画，null 为直接显示
	 */
	public abstract Animator createShowAnimator(int state);

	/**
	 * @return 隐藏 state 对应的 view 时的动画，null 为直接隐藏
	 */
	public abstract Animator createHideAnimator(int state);

	/**
	 * @return state 对应的 view，可为 null
	 */
	public abstract View getStateView(int state);

	/**
	 * @return 展开时面板顶部留出的高度
	 */
	public abstract int getCollapsedHeight();
}
