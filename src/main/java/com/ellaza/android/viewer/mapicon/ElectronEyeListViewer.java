/*
 * Map icon that opens the electronic-eye list page. Its drawable switches to a landscape variant
 * when the viewer is not in portrait. A click logs an analytics event and pushes
 * ElectronEyeListPage before the base click handling runs. Annotation lookups go through
 * BaseMapIconViewerAspect's shared provider.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.electron.ElectronEyeListPage;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

public class ElectronEyeListViewer extends BaseMapIconViewer {

	@Override
	protected Drawable getIconDrawable() {
		int imgId = R.drawable.icon_map_electron_list;
		if(isNotPortrait()){
			imgId = R.drawable.icon_map_electron_list_land;
		}
		return ContextCompat.getDrawable(getContext(), imgId);
	}
	
	@Override
	public int getIconId() {
		return R.id.id_map_icon_electron_ele_list;
	}
	@Override
	public void onClick(View v){
		UMengAnalysis.sendEvent("camera", "电子眼_列表：电子眼列表页入口");
		PageManager.go(new ElectronEyeListPage());
		super.onClick(v);
	}
	@Override
	public void appear() {
		super.appear();
	}
	private AnnotationProvider annotationHolder;

	/**
	 * The provider is created on the first call and reused after that; getInstance throws if the
	 * aspect failed to initialize.
	 */
	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (this.annotationHolder == null) {
			this.annotationHolder = BaseMapIconViewerAspect.getInstance().createAnnotationHolder(this);
		}
		return this.annotationHolder.getAnnotation(annoClass);
	}
}
