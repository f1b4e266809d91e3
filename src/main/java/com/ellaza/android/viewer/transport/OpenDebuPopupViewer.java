/*
 * A popup viewer whose layout setting, title child viewer and view binding come from
 * OpenDebuPopupViewerAspect. The constructor runs the aspect's creation hook, which supplies a
 * TitleViewer if none is set, and getAnnotation and both inject methods lazily fetch a delegate
 * from the aspect singleton and forward to it. appear clears the disappear state, and preSubUse
 * shows the title's legacy element before the base setup runs.
 */
package com.ellaza.android.viewer.transport;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

@ViewerSetting(
		layoutIds={
				0,
				R.layout.lay_land_trtorial_open_usb_debug,
				
		}
)
public class OpenDebuPopupViewer extends PopupViewer implements AnnotationProvider, InjectViewListener {
	private static org.aspectj.lang.JoinPoint.StaticPart joinPointStaticPart = null;
	// Created on the first getAnnotation call and reused afterwards.
	private AnnotationProvider annotationDelegate;
	private InjectViewListener viewInjector;
	@ViewInject(R.id.title_open_usb_debu_mviewer) 
	TitleViewer titleViewer;

	@Override
	public Annotation getAnnotation(Class cls) {
	    if (annotationDelegate == null) {
	        annotationDelegate = OpenDebuPopupViewerAspect.getInstance().getAnnotationProvider(this);
	    }
	    return annotationDelegate.getAnnotation(cls);
	}
	
	@Override
	public void injectView() {
	    // injectView and injectViewToSubViewer share one injector; whichever runs first creates
	    // it.
	    if(viewInjector == null) {
	        viewInjector = OpenDebuPopupViewerAspect.getInstance().createViewInjector(this);
	    }
	    viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
	    if(viewInjector == null) {
	        viewInjector = OpenDebuPopupViewerAspect.getInstance().createViewInjector(this);
	    }
	    viewInjector.injectViewToSubViewer();
	}
	
	static {
		initJoinPoints();
	}
	
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("OpenDebuPopupViewer.java", OpenDebuPopupViewer.class);
		joinPointStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.OpenDebuPopupViewer", "", "", ""), 13);
	}
	
	public OpenDebuPopupViewer() {
		// Builds the join point from the static part prepared in the static block, then calls the
		// aspect's after-initialization advice directly.
		org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(joinPointStaticPart, this, this);
		OpenDebuPopupViewerAspect.getInstance().onViewerCreated(jp);
	}
	
	@Override
	public void appear() {
		setDisappear(false);
	}
	
	@Override
	public void preSubUse() {
		// titleViewer is non-null here because the constructor's aspect call fills it in when
		// missing; it is set before super.preSubUse runs.
		titleViewer.setLegacyVisible(true);
		super.preSubUse();
	}
}
