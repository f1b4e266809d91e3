/*
 * Rotates a wrapped drawable about its center by an angle driven by a ValueAnimator. start and
 * revert flip it between 0 and 180 degrees, and loop spins it without end. Only one animator is
 * kept, because each new animation cancels the previous one, and every animation frame stores the
 * angle and redraws. rotateState records the intended end direction, which clearAnimator uses to
 * snap the angle back to 0 or 180.
 */
package com.ellaza.android.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 可旋转的Drawable：箭头翻转（start/revert）或者不停地转圈（loop）。
 */
public class RotateDrawable extends SimpleDrawable {
	/** 箭头翻转的时长 */
	private static final long FLIP_DURATION = 200;
	/** 转一圈的时长 */
	private static final long LOOP_DURATION = 1000;

	/** 箭头的朝向：UP为内容原来的方向，DOWN为转过180度 */
	public enum RotateState {
		UP, DOWN
	}

	private Drawable content;
	private float degrees;
	private RotateState rotateState = RotateState.UP;
	private ValueAnimator animator;

	public void setContentDrawable(Drawable content) {
		this.content = content;
		invalidateSelf();
	}

	public RotateState getRotateState() {
		return rotateState;
	}

	/** 翻转到DOWN */
	public void start() {
		rotateState = RotateState.DOWN;
		// Starting from the current angle lets a flip that was interrupted halfway continue from,
		// for example, 90 to 180, though it still takes the full 200 ms.
		animate(degrees, 180, FLIP_DURATION, 0);
	}

	/** 翻转回UP */
	public void revert() {
		rotateState = RotateState.UP;
		animate(degrees, 0, FLIP_DURATION, 0);
	}

	/** 不停地转圈 */
	public void loop() {
		// loop leaves rotateState unchanged, so clearAnimator after a spin snaps back to the
		// direction of the last flip.
		animate(0, 360, LOOP_DURATION, ValueAnimator.INFINITE);
	}

	/** 停止动画，箭头停在当前朝向 */
	public void clearAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		// cancel leaves degrees at the interrupted value, so it is reset here explicitly.
		degrees = rotateState == RotateState.UP ? 0 : 180;
		invalidateSelf();
	}

	private void animate(float from, float to, long duration, int repeatCount) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(duration);
		animator.setRepeatCount(repeatCount);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				degrees = (Float) animation.getAnimatedValue();
				invalidateSelf();
			}
		});
		animator.start();
	}

	@Override
	public void draw(Canvas canvas) {
		if (content == null) {
			return;
		}
		Rect bounds = getBounds();
		// save and restore keep the rotation from affecting anything drawn later on the same
		// canvas.
		canvas.save();
		canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
		content.setBounds(bounds);
		content.draw(canvas);
		canvas.restore();
	}
}
