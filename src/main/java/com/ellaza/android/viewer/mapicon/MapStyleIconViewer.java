/*
 * Map style button. Its icon depends on orientation. A click first writes a roaming map style to
 * MapStyleController and then continues to the base class click handling.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.mapbarmap.R;

/**
 * 地图风格切换按钮
 */
public class MapStyleIconViewer extends BaseMapIconViewer {

	public MapStyleIconViewer() {
	}

	@Override
	public void appear() {
		super.appear();
	}

	@Override
	protected Drawable getIconDrawable() {
		int resId = isNotPortrait() ? R.drawable.icon_map_panel_land:R.drawable.icon_map_panel;
		return ContextCompat.getDrawable(getContext(), resId);
	}

	@Override
	public void onClick(View v) {
		// Runs before super.onClick, so the style is written before the base class handles the
		// click.
		switchRoamingMapStyle();
		super.onClick(v);
	}

	/**
	 * Passes an integer chosen by the current style. TWO_DIMENSIONAL gives 0, THREE_DIMENSIONAL
	 * gives 1 and SATELLITE gives 2. Any other value leaves the style unchanged.
	 */
	private void switchRoamingMapStyle() {
		MapStyleController.RoamingMapStyle roamingMapStyle = MapStyleController.MapStyleInstanceHolder.INSTANCE
				.getRoamingMapStyle();

		switch (roamingMapStyle) {
		case TWO_DIMENSIONAL:
			MapStyleController.MapStyleInstanceHolder.INSTANCE
					.setRoamingMapStyle(0);
			break;
		case THREE_DIMENSIONAL:
			MapStyleController.MapStyleInstanceHolder.INSTANCE
					.setRoamingMapStyle(1);
			break;
		case SATELLITE:
			MapStyleController.MapStyleInstanceHolder.INSTANCE
					.setRoamingMapStyle(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void updateLayout() {
		// Non-portrait orientations place the button at the left; portrait uses the helper's
		// updateLayout.
		if (isNotPortrait()) {
			constraintHelper.layoutAtLeft();
		} else {
			constraintHelper.updateLayout();
		}
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_toolkit;
	}

}
