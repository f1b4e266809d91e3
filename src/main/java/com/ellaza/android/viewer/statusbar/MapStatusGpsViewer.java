/*
 * Shows GPS status in the map status bar through SimpleItemViewer2, supplying a title and an icon
 * chosen from whether GPS is enabled and whether it is connected. While GPS is enabled but not yet
 * connected, a repeating animator steps through the level icons and invalidates the background, so
 * the icon blinks. appear() and the GPS status-change event both refresh the state and restart
 * blinking, and onDisappear() stops it.
 */
package com.ellaza.android.viewer.statusbar;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;

public class MapStatusGpsViewer extends SimpleItemViewer2 {

	private boolean gpsEnabled;
	private boolean gpsConnected;

	/**
	 * Index into levelIcons for the blinking icon. The animator writes it, and getIconDrawable()
	 * clamps it when reading.
	 */
	private int   levelIndex;
	private int[] levelIcons;

	// 使用动画控制闪烁
	private ValueAnimator blinkAnimator;

	public MapStatusGpsViewer() {
		levelIndex = 0;
		levelIcons = new int[] {
			R.drawable.icon_gps_level_one,
			R.drawable.icon_gps_level_two,
			R.drawable.icon_gps_level_three,
		};
	}

	@Override
	public void appear() {
		refreshGpsState();
		super.appear();

		// Ending a running animator first makes startBlinking() build a fresh one, so blinking
		// restarts from the first icon.
		stopBlinking();
		startBlinking();
	}

	@Override
	protected String getTitleText() {
		if (!gpsEnabled) {
			return "GPS未连接";
		} else if (gpsConnected) {
			return "GPS已连接";
		} else {
			return "GPS连接中";
		}
	}

	@Override
	protected Drawable getIconDrawable() {
		Drawable gpsDrawable;
		if (!gpsEnabled) {
			stopBlinking();
			getTextVisible();
			gpsDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_gps_disable);
		} else {
			if (gpsConnected) {
				stopBlinking();

				int id = getTextVisible() ? R.drawable.icon_gps_normal_expand : R.drawable.icon_gps_normal;
				gpsDrawable = ContextCompat.getDrawable(getContext(), id);
			} else {

				int size = levelIcons.length;
				// The animator runs from 0 up to levelIcons.length inclusive. Its final value, 3,
				// is therefore clamped to index 2.
				if (levelIndex >= size) {
					levelIndex = size - 1;
				}
				gpsDrawable = ContextCompat.getDrawable(getContext(), levelIcons[levelIndex]);
			}
		}
		return gpsDrawable;
	}

	private void refreshGpsState() {
		gpsEnabled = NetStatusManager.getInstance().getNetState().isGpsEnabled();
		gpsConnected = NaviController.InstanceHolder.INSTANCE.isGpsConnected();
	}

	private void stopBlinking() {
		if (blinkAnimator != null && blinkAnimator.isRunning()) {
			blinkAnimator.end();
			blinkAnimator = null;
		}
	}

	private void startBlinking() {

		// Blinking runs only while GPS is enabled but not connected; in any other state no
		// animator is created.
		if (gpsEnabled && !gpsConnected) {

			if (blinkAnimator == null) {
				blinkAnimator = ValueAnimator.ofInt(0, levelIcons.length);
				blinkAnimator.setDuration(1000);
				// A repeat count of -1 equals ValueAnimator.INFINITE, so the 1000 ms sweep over
				// the icons repeats until stopBlinking() ends it.
				blinkAnimator.setRepeatCount(-1);
				blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						levelIndex = (int) animation.getAnimatedValue();
						invalidateBackground();
					}
				});
				blinkAnimator.start();
			}
		}
	}

	private void invalidateBackground() {
		Drawable background = getContentView().getBackground();
		background.invalidateSelf();
	}


	@ClickAnno(value = R.id.event_navi_gps_status_change)
	public void onGpsStatusChanged() {
		refreshGpsState();
		stopBlinking();
		startBlinking();

		// With no animator running, nothing else redraws the icon, so a single invalidate shows
		// the new static state.
		if (blinkAnimator == null) {
			invalidateBackground();
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		stopBlinking();
	}

}
