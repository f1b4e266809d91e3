/*
 * Shows or hides a close icon on the map during navigation, drawn from icon_map_close under the id
 * id_map_icon_navigate_exit. updateIconVisibility makes the only visibility decision. The paired
 * aspect calls it on the three events in its ClickAnno, and appear calls it again when the layout
 * is not portrait.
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
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.ViewerFadeView;

/**
 * 地图
 *
 */
@ViewerSetting(flag = 1, layoutClasses = { ViewStub.class, ViewerFadeView.class })
public class MapNavigateExitIconViewer extends BaseMapIconViewer {


	@ClickAnno(value = { R.id.event_navi_track_change, R.id.event_navi_real3d_update, R.id.event_navi_change_rode })
	public void updateIconVisibility() {
		View contentView =getContentView();
		// Nothing changes before the content view exists or while the AR navigation page is
		// active, so the icon keeps its last visibility there.
		if (contentView != null&&!NaviStatusController.InstanceHolder.instance.isArNaviPage()) {
			boolean trackNavi  = NaviStatus.TRACK_NAVI.isActive();
			boolean canShowReal3d = Real3dController.getInstance().canShowReal3d() ;
			// For example, trackNavi true with canShowReal3d false gives false, so the view is
			// GONE. The other three combinations all give VISIBLE.
			boolean visible = trackNavi&&!canShowReal3d?false:true;
			contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	
	public void appear(){
		super.appear();
		if (isNotPortrait()) {
			updateIconVisibility();
		}
	}
	@Override
	public int getIconId() {
		return R.id.id_map_icon_navigate_exit;
	}
	@Override
	protected Drawable getIconDrawable() {
		if (isNotPortrait()) {
		}
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_close);
	}
}
