package com.ellaza.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

/**
 * 提示文字飞动组件
 */
public class FlyTextView extends TextView {

	private Animation animation;

	public FlyTextView(Context context) {
		super(context);
		initAnimation();
	}

	public FlyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	public FlyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimation();
	}

	private void initAnimation() {
		// The text starts hidden and is shown only while the fly animation runs.
		setVisibility(View.INVISIBLE);
		// The animation is attached only when it is started, so the hidden text is not drawn in flight.
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.fly_textview_animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hide again after every run, so the text is visible only during the flight.
				setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * 执行飞动动画
	 */
	public void startFlyAnimation() {
		setVisibility(View.VISIBLE);
		// The view must be visible before the animation loaded in initAnimation is started.
		startAnimation(animation);
	}
}
