/*
 * Icon that leaves the real-3D view: a click calls temClose() on the shared Real3dController.
 * Visibility follows canShowReal3d() and is rechecked on appear() and on the real-3D update and
 * track-change events.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.view.ViewerFadeView;

/**
 * 实景3D退出icon.
 */
@ViewerSetting(flag = 1,
				layoutClasses = { ViewStub.class, ViewerFadeView.class })
public class MapReal3DExitIconViewer extends BaseMapIconViewer {

	private Real3dController exitController;

	public MapReal3DExitIconViewer() {
		exitController = Real3dController.getInstance();
	}

	@Override
	public void appear() {
		super.appear();
		updateIconVisibility();
	}

	@Override
	protected Drawable getIconDrawable() {
		if (isNotPortrait()) {
		}
		return ContextCompat.getDrawable(getContext(), R.drawable.icon_real3d_exit_land);
	}

	@ClickAnno(value = { R.id.event_navi_real3d_update, R.id.event_navi_track_change })
	public void updateIconVisibility() {
		View view = getContentView();
		// With no content view yet, the check is skipped and visibility is left unchanged.
		if (view != null) {
			if (exitController.canShowReal3d()) {
				view.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so the hidden icon takes no layout space.
				view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Base click handling runs before the controller closes the real-3D view.
		super.onClick(v);
		exitController.temClose();
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_mjo_exit;
	}
}
