/*
 * Map icon for AR navigation that gives the base viewer a fixed id and a drawable that is the same
 * in either orientation.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ellaza.android.mapbarmap.R;

public class ArNaviIconViewer extends BaseMapIconViewer {

	@Override
	public int getIconId() {
		return R.id.id_map_icon_ar_navi;
	}

	@Override
	public void appear() {
		super.appear();
		// Join points are set up again only when appear reports a layout change.
		if (isLayoutChange()) {
			initJoinPoints();
		}
	}

	private void initJoinPoints() {
	}
	
	@Override
	protected Drawable getIconDrawable() {
		if (isNotPortrait()){}
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_ar_navi);
	}
	
}
