/*
 * Shows a map settings icon, drawn from icon_map_setting under the id
 * id_map_icon_navigate_setting, except during track navigation. updateIconVisibility makes that
 * choice. The paired aspect runs it on the two listed events, and appear runs it again when the
 * layout is not portrait.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.ViewerFadeView;

/**
 * 地图设置图标；
 * 
 */
@ViewerSetting(flag = 1, layoutClasses = { ViewStub.class, ViewerFadeView.class })
public class MapNavigateSettingIconViewer extends BaseMapIconViewer {

	
	public MapNavigateSettingIconViewer() {
	}

	
	@ClickAnno(value = { R.id.event_navi_track_change, R.id.event_navi_change_rode })
	public void updateIconVisibility() {
		View contentView = getContentView();
		// The check is skipped without a content view or on the AR navigation page, so the icon
		// keeps its previous state there.
		if (contentView != null&&!NaviStatusController.InstanceHolder.instance.isArNaviPage()) {
			boolean trackNavi  = NaviStatus.TRACK_NAVI.isActive();
			// For example, with track navigation active the view is GONE, and otherwise it is
			// VISIBLE.
			contentView.setVisibility(trackNavi ? View.GONE : View.VISIBLE);
		}
	}

	// The empty override means the base class's updateLayout body never runs for this icon.
	@Override
	protected void updateLayout() {
	}

	public void appear() {
		super.appear();
		if (isNotPortrait()) {
			updateIconVisibility();
		}
	}
	@Override
	protected Drawable getIconDrawable() {
		if (isNotPortrait()) {
		}
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_setting);
	}
	@Override
	public int getIconId() {
		return R.id.id_map_icon_navigate_setting;
	}

   
}
