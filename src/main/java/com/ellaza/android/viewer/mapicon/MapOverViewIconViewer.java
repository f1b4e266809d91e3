/*
 * Shows a route overview icon, icon_map_overview under the id id_map_icon_overview, only while
 * navigating outside track navigation and while the navigation small map is disabled.
 * updateIconVisibility computes that state. The paired aspect calls it on the track change event,
 * and appear calls it again after a layout change. A click highlights the route before the base
 * class handles it.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SmallMapController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

/**
 * 地图
 * 
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class MapOverViewIconViewer extends BaseMapIconViewer {

	
	@ClickAnno(value = { R.id.event_navi_track_change })
	public void updateIconVisibility() {
		boolean trackNavi  = NaviStatus.TRACK_NAVI.isActive();
		boolean isNaviding = NaviStatus.NAVIGATING.isActive();
		// For example, navigating with track navigation off gives true, and the small-map check
		// below can still turn it off.
		boolean visible  = isNaviding&&!trackNavi;
		boolean isShow = SmallMapController.InstanceHolder.instance.isNaviSmallMapEnabled();
		visible = visible && !isShow;
		// A lazy viewer gets use() before its content view is read, and only when the icon is to
		// be shown, so hiding it does not build the view.
		if (isLazy() && visible) {
			use();
		}
		View contentView = getContentView();
		if (contentView != null) {
			contentView.setVisibility(visible?View.VISIBLE : View.GONE);
		}
	}
	
	
	public void appear() {
		super.appear();
		// The check runs again only when the layout changed, not on every appear.
		if (isLayoutChange()) {
			updateIconVisibility();
		}
	}
	@Override
	public int getIconId() {
		return R.id.id_map_icon_overview;
	}

	@Override
	protected Drawable getIconDrawable() {
		if (isNotPortrait()) {
		}
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_overview);
	}


	@Override
	public void onClick(View v) {
		// The route is highlighted before the base click handling runs.
		MapController.SingletonHolder.instance.highlightRoute();
		super.onClick(v);
	}

}
