/*
 * Trash-can map button that clears the along-route search when tapped and then hides itself.
 * updateVisibility recomputes whether it shows, using three conditions. Annotations are read from
 * the runtime class through a provider built on first use.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.R;

import java.lang.annotation.Annotation;

/**
 * <b>垃圾桶图标，点击时清除搜索结果并隐藏自身。</b></p>
 */
public class MapTrashIconViewer extends BaseMapIconViewer {
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class c) {
		if (annotationProvider == null) {
			// The method reference is bound to this viewer's runtime class, so annotations are
			// read from that class.
			annotationProvider = getClass()::getAnnotation;
		}
		return annotationProvider.getAnnotation(c);
	}

	@Override
	protected Drawable getIconDrawable() {
		Drawable trashDrawable = null;
		if (isNotPortrait()) {
		}
		trashDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_map_trash);
		return trashDrawable;
	}

	@Override
	public void onClick(View v) {
		// The search is cleared first and the view is hidden second. The icon stays GONE until
		// updateVisibility runs again and finds all three conditions true.
		SearchController.InstanceHolder.INSTANCE.clearAlongSearch();
		getContentView().setVisibility(View.GONE);
	}

	/**
	 * Visible only when the favorite POI overlay has items, UNTRACK_NAVI is active and
	 * constraintHelper.isPanelVisible() is true; otherwise GONE.
	 */
	@Override
	protected void updateVisibility() {
		PoiOverlayManager poiManager = PoiOverlayManager.getFavoriteInstance();
		// The conditions are evaluated left to right, so when the favourite overlay is empty the
		// navigation and panel checks are never made.
		if (poiManager.getCount() > 0&&NaviStatus.UNTRACK_NAVI.isActive()&&constraintHelper.isPanelVisible()) {
			getContentView().setVisibility(View.VISIBLE);
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_trash;
	}

}
