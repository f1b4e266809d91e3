/*
 * Hosts the real3d rendering view and shows or hides it with its container according to
 * Real3dController.canShowReal3d. On appear, when the view changed or the page is backing, it
 * registers the controller's listener on the injected Real3dView once per view instance and then
 * refreshes. onDestroy unregisters and destroys every view it registered.
 */
package com.ellaza.android.viewer.navi;

import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.map.Real3dView;

import java.util.ArrayList;

/**
 * 3d渲染页面
 */
@ViewerSetting(layoutIds={R.layout.layout_real3d_view,R.layout.layout_real3d_land_view})
public class Real3dViewer extends BaseViewer2 {

	private Real3dController real3dController;

	// Each Real3dView that received the listener; contains() stops a view from being added twice,
	// and onDestroy walks this list.
	private ArrayList<Real3dView> real3dViews;

	public Real3dViewer() {
		real3dController = Real3dController.getInstance();
		real3dViews = new ArrayList<Real3dView>();
	}
	
	@Override
	public void appear() {
		real3dView.setZOrderMediaOverlay(true);
		if (isViewChange() || isBacking()) {
			// The listener is attached only while the controller reports itself enabled.
			if(!real3dViews.contains(real3dView)&&Real3dController.getInstance().isEnabled()){
				real3dViews.add(real3dView);
				real3dView.addEventHandler(real3dController.getReal3dListener());
			}
			refresh();
		}
		// Returning true consumes every touch on the container, so touches do not reach views
		// beneath it.
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@ClickAnno(value = { R.id.event_navi_real3d_update }, flag = 2)
	public void refresh() {
		// Shown only while canShowReal3d, the same condition that shows the real3d exit button in the
		// bottom bar.
		setViewVisible(real3dController.canShowReal3d());
	}
	
	// Hides with GONE for both the container and the view, so neither takes up layout space.
	private void setViewVisible(boolean isShow) {
		getContentView().setVisibility(isShow ? View.VISIBLE : View.GONE);
		real3dView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@InjectView(id = R.id.id_real3d_view)
	Real3dView real3dView;

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (Real3dView view : real3dViews) {
			if(view!=null){
				view.removeEventHandler(real3dController.getReal3dListener());
				view.onDestory();
			}
		}
	}
}
