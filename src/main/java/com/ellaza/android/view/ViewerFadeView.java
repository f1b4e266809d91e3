/*
 * A view that plays a fade-out animation when it turns invisible or gone, and a fade-in otherwise.
 * It does so only on mobile and only while the host viewer set through setHostViewer is still
 * held, attached, and neither going nor backing. The two animations are loaded on first use and
 * reset before each later use.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.ref.WeakReference;

/**
 * 可见性变化时，在宿主Viewer稳定显示的情况下播放渐隐渐出动画
 */
public class ViewerFadeView extends BaseView {

	private Animation fadeInAnimation;

	private Animation fadeOutAnimation;

	/**
	 * Starts at −1, which no visibility constant uses, so the first real change always passes the
	 * check.
	 */
	private int lastVisibility = -1;

	private WeakReference<BaseViewer> hostViewer;

	public ViewerFadeView(Context context) {
		super(context);
	}

	public ViewerFadeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewerFadeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		if (AppSettings.isMobile() && visibility != lastVisibility) {
			// If no host is set, or it has been collected or is mid-transition, no animation plays
			// and lastVisibility stays as it was.
			if (hostViewer != null && hostViewer.get() != null && hostViewer.get().isAttached() && !hostViewer.get().isGoing() && !hostViewer.get().isBacking()) {
				lastVisibility = visibility;
				if (visibility == INVISIBLE || visibility == GONE) {
					//渐隐动画
					if (fadeOutAnimation == null) {
						fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_fade_out);
					} else {
						// Reset so the reused animation starts over from its first frame.
						fadeOutAnimation.reset();
					}
					changedView.startAnimation(fadeOutAnimation);
				} else {
					//渐出动画
					if (fadeInAnimation == null) {
						fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_fade_in);
					} else {
						fadeInAnimation.reset();
					}
					changedView.startAnimation(fadeInAnimation);
				}
				super.onVisibilityChanged(changedView, visibility);
			}else{
				super.onVisibilityChanged(changedView, visibility);
			}
		} else {
			super.onVisibilityChanged(changedView, visibility);
		}
	}

	/**
	 * Held weakly, so this view does not keep the viewer alive; once it is collected, fades stop.
	 */
	public void setHostViewer(BaseViewer viewer) {
		hostViewer = new WeakReference<>(viewer);
	}

}
