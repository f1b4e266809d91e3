/*
 * Test viewer with no ViewerSetting of its own that takes its annotations and view injection from
 * JoinedViewerAspect. Each of getAnnotation, injectView and injectViewToSubViewer creates its
 * helper from the aspect's singleton on first use, then delegates to it. The aspect's init advice
 * fills sub and counts initRuns, and the injector fills title from the content view.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ViewInject;

import java.lang.annotation.Annotation;

/**
 * 没有 @ViewerSetting 的测试 viewer：设置、注入、子 viewer 都来自 JoinedViewerAspect（构造方法不调用它）
 */
public class JoinedViewer extends BaseViewer implements AnnotationProvider, InjectViewListener {
	@ViewInject
	PageManagerTest.TwoLayoutViewer sub;
	TextView title;
	/**
	 * Counted by JoinedViewerAspect's after-advice; selfRuns is counted by SelfJoinedViewerAspect
	 * for the subclass.
	 */
	int initRuns;
	int selfRuns;

	/**
	 * Created on the first getAnnotation call and then reused for later lookups.
	 */
	private AnnotationProvider provider;
	/**
	 * Shared by both injection methods, so whichever runs first creates it and the other reuses
	 * that same injector.
	 */
	private InjectViewListener injector;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		if (provider == null) {
			provider = JoinedViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return provider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (injector == null) {
			injector = JoinedViewerAspect.aspectOf().createViewInjector(this);
		}
		injector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injector == null) {
			injector = JoinedViewerAspect.aspectOf().createViewInjector(this);
		}
		injector.injectViewToSubViewer();
	}
}
