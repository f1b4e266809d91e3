/*
 * Animates the shown integer over 800 ms from the last animated value to the target. current
 * follows each frame, so a playNumber called mid-animation carries on from the number on screen
 * instead of jumping.
 */
package com.ellaza.android.mapbarmap.integral.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从当前值滚动到新值的文本
 */
public class RunningTextView extends TextView {

	/**
	 * Animation length in milliseconds.
	 */
	private static final long DURATION = 800;

	/**
	 * Starts at 0 and is changed only by the animation. For example, the first playNumber(250)
	 * counts 0 up to 250 whatever text was set before.
	 */
	private int current;

	private ValueAnimator animator;

	public RunningTextView(Context context) {
		super(context);
	}

	public RunningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RunningTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 从当前显示的数字滚动到 number
	 */
	public void playNumber(int number) {
		if (animator != null) {
			// Cancelling first stops the old run's listener from overwriting the text while the
			// new run plays.
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(current, number);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				current = (Integer) animation.getAnimatedValue();
				setText(String.valueOf(current));
			}
		});
		animator.start();
	}
}
