/*
 * Shows a toast-like bubble whose text and background are drawn by an ArrowDrawable, with separate
 * portrait and landscape drawables. show() makes the view visible, fades it in and starts a 3000
 * ms timer. When the timer fires, hide() runs through the GlobalUtil handler. hide() fades the
 * view out, and the fade-out's end listener finally removes the view. Releasing a touch on the
 * drawn area also hides it. isShowing is kept across orientation changes so the new layout shows
 * the same state.
 */
package com.ellaza.android.viewer;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ellaza.android.drawable.ArrowDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义Toast控件
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class ToastViewer extends BaseViewer2 {
	/**
	 * 内容背景
	 */
	private ArrowDrawable contentBackground = new ArrowDrawable();
	/**
	 * 横屏背景
	 */
	private ArrowDrawable landscapeBackground = new ArrowDrawable();
	/**
	 * 进入动画
	 */
	private Animation showAnimation;
	/**
	 * 出去消失动画
	 */
	private Animation hideAnimation;
	/**
	 * 文本颜色
	 */
	private int textColor;
	/**
	 * 定时关闭时钟
	 */
	private Timer hideTimer;
	/**
	 * 显示状态
	 */
	private boolean isShowing = false;
	/**
	 * 显示时间
	 */
	private int showDuration = 3000;
	// Posted from the timer thread so that hide() runs on the handler's thread rather than the
	// timer's.
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	@Override
	public void onDisappear() {
		super.onDisappear();
		// Leaving the screen hides the toast: it fades out if showing, or is removed at once if
		// not.
		hide();
	}

	@Override
	public void appear() {
		// First-time setup: loads both animations and configures the two drawables. Text size is
		// F2 in portrait and F4 in landscape.
		if (isInitViewer()) {
			showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_alpha_in);
			showAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			// Fill-after keeps the fully faded-in state after the animation ends.
			showAnimation.setFillAfter(true);
			hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_alpha_out);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
						Log.d(LogTag.TOAST, " -->> 隐藏了,Thread = " + Thread.currentThread());
					}
					// The view only becomes GONE and non-clickable when the fade-out finishes.
					hideView();
					GlobalUtil.getHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
								Log.d(LogTag.TOAST, " -->> getContentView.Visibility = " + getContentView().getVisibility());
							}
						}
					}, 2000);
				}
			});
			hideAnimation.setFillAfter(true);
			textColor = getContext().getResources().getColor(R.color.FC9);
			contentBackground.setIcon(getContext().getResources().getDrawable(R.drawable.map_toast_view_selector));
			contentBackground.setFillColor(getContext().getResources().getColor(R.color.custom_toast_background_color));

			landscapeBackground.setIcon(getContext().getResources().getDrawable(R.drawable.map_toast_view_selector));
			landscapeBackground.setFillColor(getContext().getResources().getColor(R.color.custom_toast_background_color));
			
			contentBackground.setPadding(LayoutUtils.getPxByDimens(R.dimen.OM1));
			landscapeBackground.setPadding(LayoutUtils.getPxByDimens(R.dimen.OM1));
			
			contentBackground.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
			landscapeBackground.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F4));
		}

		if (isInitOrientation()) {
			// The background drawable is chosen by orientation; it draws the message.
			getContentView().setBackgroundDrawable(isNotPortrait() ? landscapeBackground : contentBackground);
			getContentView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only a release that lands inside the drawable's drawn area hides the toast.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						int x = (int) event.getX();
						int y = (int) event.getY();
						boolean on = isNotPortrait() ? landscapeBackground.containsPoint(x, y) : contentBackground.containsPoint(x,
								y);
						if (on) {
							hide();
						}
					}
					// Returning false lets the event continue to the click listener.
					return false;
				}
			});
			
			// The empty click listener makes the view clickable, so taps on it do not reach views
			// beneath.
			getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 仅消费点击事件
				}
			});
		}
		if (isOrientationChange()) {
			// Restores the visible or hidden state in the new layout without replaying an
			// animation.
			if (isShowing) {
				showView();
			} else {
				hideView();
			}
		}
	}

	/**
	 * 设置文本
	 */
	public void setMessage(String message) {
		// Both drawables get the text, so an orientation change shows the same message.
		contentBackground.setText(message, textColor);
		landscapeBackground.setText(message, textColor);
		getContentView().invalidate();
	}

	public void show() {
		if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
			Log.d(LogTag.TOAST, "show -->> isShow = " + isShowing);
		}
		isShowing = true;
		getContentView().bringToFront();
		showView();
		getContentView().startAnimation(showAnimation);
		// A repeated show cancels the earlier timer, so the 3000 ms count restarts from the latest
		// call.
		if (hideTimer != null) {
			hideTimer.cancel();
		}
		hideTimer = new Timer();
		hideTimer.schedule(new HideTask(), showDuration);
	}

	public void hide() {
		if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
			Log.d(LogTag.TOAST, "close -->> isShow = " + isShowing);
		}
		// When not marked as showing, the view is removed at once with no animation.
		if (!isShowing) {
			hideView();
		} else {
			isShowing = false;
			// The fade-out starts only if the view is visible. The timer is cancelled in that case
			// only.
			if (getContentView().getVisibility() == View.VISIBLE) {
				getContentView().startAnimation(hideAnimation);
				if (hideTimer != null) {
					hideTimer.cancel();
					hideTimer = null;
				}
			}
		}
	}

	// Hides the view and clears any running animation. It also disables clicks, so taps pass to
	// views beneath.
	public void hideView() {
		getContentView().setVisibility(View.GONE);
		getContentView().clearAnimation();
		getContentView().setEnabled(false);
		getContentView().setClickable(false);
		if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
			Log.d(LogTag.TOAST, " -->> hideView");
		}
	}

	private void showView() {
		getContentView().setVisibility(View.VISIBLE);
		getContentView().setEnabled(true);
		getContentView().setClickable(true);
		if (Log.isLoggable(LogTag.TOAST, Log.VERBOSE)) {
			Log.d(LogTag.TOAST, " -->> showView");
		}
	}

	/**
	 * Toast自动隐藏任务
	 */
	private class HideTask extends TimerTask {

		/**
		 * Runs on the Timer's background thread and only posts hideRunnable.
		 */
		@Override
		public void run() {
			GlobalUtil.getHandler().post(hideRunnable);
		}
	}
}
