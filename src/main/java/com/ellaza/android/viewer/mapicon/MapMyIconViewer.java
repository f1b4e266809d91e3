/*
 * Map button that opens the user center. appear() makes this viewer the content view's click
 * listener, and onClick leads to openUserCenter, which sends an analytics event and then navigates
 * to a new UserCenterPage. The background changes to a red-dot selector only when the red-dot
 * setting and the send-to-car controller both allow it.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.view.ViewerFadeView;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

/**
 * 地图我的图标
 */
@ViewerSetting(flag = 1, layoutClasses = { ViewStub.class,
		ViewerFadeView.class })
public class MapMyIconViewer extends BaseMapIconViewer {
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class c) {
		if (annotationProvider == null) {
			// Built on the first call. The method reference is bound to the runtime class, so
			// lookups return annotations declared on that class, such as the ViewerSetting above.
			annotationProvider = getClass()::getAnnotation;
		}
		return annotationProvider.getAnnotation(c);
	}

	@Override
	public void appear() {
		super.appear();
		// Set each time the viewer appears, after the base appear has run. The listener is this
		// viewer, so taps reach onClick below.
		getContentView().setOnClickListener(this);
	}

	@Override
	protected Drawable getIconDrawable() {
		Drawable myDrawable = ContextCompat.getDrawable(getContext(),R.drawable.my_land);
		return myDrawable;
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		boolean redDotAllowed = ViewUtils2.isRedDotAllowed();
		boolean shouldShowRedDot = Send2CarAndLastMileController.getInstance()
				.isShouldShowRedDot();
		// Both checks must be true. For example, if red dots are allowed but the controller
		// reports nothing to show, the inherited background is returned.
		return redDotAllowed && shouldShowRedDot ? ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.map_bg_icon_with_red_dot_land_selector)
				: super.getBackgroundDrawable();
	}

	@Override
	public void onClick(View v) {
		// The base click handling runs before the page navigation.
		super.onClick(v);
		openUserCenter();
	}

	public void openUserCenter() {
		UMengAnalysis.sendEvent("map", "\u9996\u9875_\u6211\u7684");
		PageManager.go(new UserCenterPage());
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_my;
	}

}
