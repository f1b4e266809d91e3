/*
 * Gives the base map icon viewer a fixed id and the overview drawable, which is the same in either
 * orientation, with BaseView set as both layout classes.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

/**
 * 全览地图与现实地图的快速切换
 */
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class OverviewIconViewer extends BaseMapIconViewer {

	@Override
	public int getIconId() {
		return R.id.id_map_icon_ar_navi_change_model;
	}

	@Override
	protected Drawable getIconDrawable() {
		if (isNotPortrait()){}
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_overview);
	}
}
