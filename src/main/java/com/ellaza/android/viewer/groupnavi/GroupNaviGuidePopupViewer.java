/*
 * Popup showing the group-navigation guide: an icon and an arrow positioned against an anchor
 * view, plus a close button that records the guide as seen. Annotation lookup and view injection
 * go to objects created lazily from GroupNaviGuidePopupViewerAspect and cached in fields. The
 * injector fills groupIcon and guideArrow and wires the close click, and appear later aligns those
 * views. setAnchorView must be called before an appear that detects an orientation change, because
 * both alignment helpers read anchorView.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Align;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Alignment;
import com.ellaza.android.prefs.GroupRoutePrefs;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;

import java.lang.annotation.Annotation;

import static com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Mode.AlginBottom;
import static com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Mode.AlginLeft;
import static com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Mode.AlginTop;
import static com.ellaza.android.mapbarmap.util.LayoutUtils.getPxByDimens;

@ViewerSetting(layoutIds = { R.layout.lay_group_navi_guide,R.layout.lay_land_groupnavi_guide })
public class GroupNaviGuidePopupViewer extends PopupViewer implements AnnotationProvider, InjectViewListener{
	// Assigned by the aspect's injectView from the content view, not by reflection here.
	@InjectView(R.id.group_icon)
	View groupIcon;

	/*
	 * 箭头图标
	 */
	@InjectView(R.id.group_guide_arrow)
	View guideArrow;

	private AnnotationProvider annotationProvider;
	
	private InjectViewListener viewListener;
	
	
	// Creates the provider on first use and reuses it afterwards; each result comes from the
	// aspect's static findAnnotation.
	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationProvider == null) {
			annotationProvider = GroupNaviGuidePopupViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(cls);
	}


	// Shares one lazily created listener with injectViewToSubViewer, so whichever is called first
	// creates it.
	public void injectView() {
		if (viewListener == null) {
			viewListener = GroupNaviGuidePopupViewerAspect.getInstance().createViewListener(this);
		}
		viewListener.injectView();
	}


	public void injectViewToSubViewer() {
		if (viewListener == null) {
			viewListener = GroupNaviGuidePopupViewerAspect.getInstance().createViewListener(this);
		}
		viewListener.injectViewToSubViewer();
	}
	
	@Override
	public void appear() {
		super.appear();
		// Alignments are re-registered only when the orientation has changed, since the icon and
		// arrow rules differ between portrait and landscape.
		if (isOrientationChange()) {
			alignIcon();
			alignArrow();
		}
	}

	@OnClick(value = { R.id.group_navi_guide_close })
	public void onCloseClick(View view) {
		switch (view.getId()) {
		case R.id.group_navi_guide_close:
			// Clearing firstEnterGroupRoute before dismissing records that the user has closed the
			// guide.
			GroupRoutePrefs.firstEnterGroupRoute.set(false);
			dismiss();
			break;

		default:
			break;
		}

	}

	// 添加布局对齐
	private void alignIcon() {
		// Landscape pins the icon to the anchor's left and bottom edges, portrait to its left and
		// top, both with zero offset. The alignment is registered under key 1011, distinct from
		// the arrow's 1012.
		Alignment alignment = new Alignment(groupIcon);
		if (isNotPortrait()) {
			alignment.setAlign(new Align(anchorView, AlginLeft, 0));
			alignment.setAlign(new Align(anchorView, AlginBottom, 0));
		}else {
			alignment.setAlign(new Align(anchorView, AlginLeft, 0));
			alignment.setAlign(new Align(anchorView, AlginTop, 0));
		}
		ViewAlignmentShifter.getInstance().addAlignment(alignment, 1011);
	}
	
	// 添加布局对齐
	private void alignArrow() {
		// Offsets are dimension resources converted to pixels. Landscape uses
		// index_icon_background_width_h on the left and OM12 at the bottom, while portrait uses
		// index_icon_background_width_v for both.
		Alignment alignment = new Alignment(guideArrow);
		if (isNotPortrait()) {
			alignment.setAlign(new Align(anchorView, AlginLeft, getPxByDimens(R.dimen.index_icon_background_width_h)));
			alignment.setAlign(new Align(anchorView, AlginBottom, getPxByDimens(R.dimen.OM12)));
		}else {
			alignment.setAlign(new Align(anchorView, AlginLeft, getPxByDimens(R.dimen.index_icon_background_width_v)));
			alignment.setAlign(new Align(anchorView, AlginBottom, getPxByDimens(R.dimen.index_icon_background_width_v)));
		}
		ViewAlignmentShifter.getInstance().addAlignment(alignment, 1012);
	}
	
	public void setAnchorView(View view) {
		this.anchorView = view;
	}

	// Null until setAnchorView is called.
	private View anchorView;

}
