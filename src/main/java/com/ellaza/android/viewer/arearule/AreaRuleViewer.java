/*
 * Area-rule map page that shows one of two layouts and, while it is visible, switches off
 * operation of the shared annotation panel, switching it back on when the page disappears. The
 * back button returns through PageManager. getMapRectProvider hands the map a cached provider that
 * computes the screen area the bottom panel leaves free. Annotation lookup and view binding go to
 * helper objects that AreaRuleViewerAspect builds on first use. The constructor calls the aspect's
 * initialization hook with initPoint, which the static block sets at class load, before any
 * instance can be built.
 */
package com.ellaza.android.viewer.arearule;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

/**
 * 区域规则。
 */
@ViewerSetting(layoutIds = { R.layout.lay_area_rule, R.layout.lay_area_rule_land })
public class AreaRuleViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener, MapPageViewer {

	// Created by the aspect's initialization hook when still null, and bound to its layout view by
	// injectViewToSubViewer.
	@ViewInject(R.id.id_area_rule_bottom)
	AreaRuleBottomViewer bottomViewer;

	private AreaRuleRectProvider rectProvider;

	// aspectOf throws NoAspectBoundException if the aspect could not be created, so construction
	// fails in that case.
	public AreaRuleViewer() {
		AreaRuleViewerAspect.aspectOf().onInitialization(
				org.aspectj.runtime.reflect.Factory.makeJP(initPoint, this, this));
	}

	@Override
	public void appear() {
		// Paired with onDisappear: operation stays off for exactly the time this page is shown.
		AnnotationPanelController.AnnotationPanelHolder.instance.setOperation(false);
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		AnnotationPanelController.AnnotationPanelHolder.instance.setOperation(true);
	}

	@OnClick(R.id.id_area_rule_back)
	public void onBackClick(View source) {
		PageManager.back();
	}

	@Override
	public void hideBottomMenu() {
	}

	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		if (rectProvider == null) {
			rectProvider = new AreaRuleRectProvider(this, bottomViewer);
		}
		return rectProvider;
	}

	// All four inset points are (0,0), so the edge adjustments in getRect currently leave the
	// rectangle unchanged; returning a non-zero value here shrinks the matching edge.
	@Override
	public Point getTop() {
		return new Point(0, 0);
	}

	@Override
	public Point getButton() {
		return new Point(0, 0);
	}

	@Override
	public Point getLeft() {
		return new Point(0, 0);
	}

	@Override
	public Point getRight() {
		return new Point(0, 0);
	}

	// Holds weak references so that the cached provider does not keep the viewer or its bottom
	// panel alive.
	private static class AreaRuleRectProvider implements ViewAlignmentShifter.RectProvider {
		private WeakReference<AreaRuleViewer> viewerRef;
		private WeakReference<AreaRuleBottomViewer> bottomViewerRef;

		private AreaRuleRectProvider(AreaRuleViewer viewer, AreaRuleBottomViewer bottomViewer) {
			viewerRef = new WeakReference<AreaRuleViewer>(viewer);
			bottomViewerRef = new WeakReference<AreaRuleBottomViewer>(bottomViewer);
		}

		@Override
		public Rect getRect() {
			AreaRuleViewer viewer = viewerRef.get();
			AreaRuleBottomViewer bottomViewer = bottomViewerRef.get();
			if (viewer != null && bottomViewer != null) {
				Rect rect = new Rect();
				Rect myRect = new Rect();
				viewer.getContentView().getGlobalVisibleRect(myRect);
				rect.set(myRect);
				rect.set(myRect);
				// myRect is reused and now holds the panel's bounds; rect keeps the viewer's.
				bottomViewer.getContentView().getGlobalVisibleRect(myRect);
				if (viewer.getLayoutName().equals("layout_portrait")) {
					rect.bottom = myRect.top;
				} else {
					rect.left = myRect.right;
				}
				// Left and top insets move those edges inward by adding, right and bottom by
				// subtracting.
				rect.left += viewer.getLeft().x;
				rect.top += viewer.getTop().y;
				rect.right -= viewer.getRight().x;
				rect.bottom -= viewer.getButton().y;
				return rect;
			}
			// Returned once either referent has been collected, so callers must handle null.
			return null;
		}
	}

	// The provider is created on first use and answers every lookup through
	// AreaRuleViewerAspect.annotationFor.
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (annotationProxy == null) {
			annotationProxy = AreaRuleViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProxy.getAnnotation(clazz);
	}

	private AnnotationProvider annotationProxy;

	// injectView and injectViewToSubViewer share the same lazily created injector.
	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = AreaRuleViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = AreaRuleViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	private InjectViewListener viewInjector;

	private static org.aspectj.lang.JoinPoint.StaticPart initPoint = null;

	static {
		initJoinPoints();
	}

	// Describes this class's constructor-initialization join point; the constructor passes it to
	// makeJP.
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("AreaRuleViewer.java",
				AreaRuleViewer.class);
		initPoint = factory
				.makeSJP("initialization", factory.makeConstructorSig("1",
						"com.ellaza.android.viewer.cityrestriction.AreaRuleViewer", "", "", ""), 27);
	}
}
