/*
 * AspectJ aspect that supplies WebViewer's viewer setting, default sub-viewers and view lookup
 * through woven code. The singleton is created in the static initializer. If creation fails, the
 * error is kept and getInstance rethrows it as the cause of NoAspectBoundException. Two mixins
 * give WebViewer an AnnotationProvider and an InjectViewListener. After advice fills any
 * sub-viewer fields that a constructor left null.
 */
package com.ellaza.android.viewer.service;

import android.view.View;
import android.widget.FrameLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WebViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	public static WebViewerAspect instance = null;

	/**
	 * Holds whatever createInstance threw, so getInstance can report it as the cause rather than
	 * failing without one.
	 */
	private static Throwable initError;
	static {
		try{
			createInstance();
		}catch(Throwable e){
			initError = e;
		}
	}
	
	public static WebViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.service.WebViewerAspect",
					initError);
		}
		return instance;
	}
	
	public static boolean hasInstance() {
		return instance!=null;
	}
	
	private static void createInstance() {
		instance = new WebViewerAspect();
	}

	/**
	 * Switches on the hash of the requested class name. Only the single listed value returns
	 * webViewerSetting; every other class yields null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		T annotation = null;
		switch (clazz.getName().hashCode()) {
		case -1698572814:
			annotation = (T) webViewerSetting;
			return annotation;
		}
		return annotation;
	}

	
	public static final ViewerSetting webViewerSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int[] layoutIds() {
			return new int[]{ R.layout.lay_web, R.layout.lay_land_web };
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}
		
	};

	@DeclareMixin("com.ellaza.android.viewer.service.WebViewer")
	AnnotationProvider createAnnotationProvider(WebViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return WebViewerAspect.findAnnotation(clazz);
			}
		};
	}
	
	/**
	 * Runs after every WebViewer constructor finishes. The default TitleViewer and
	 * WebContentViewer are created only when the fields are still null. webViewParent is not set
	 * here, because it needs an inflated content view.
	 */
	@After("initialization(com.ellaza.android.viewer.service.WebViewer.new(..))")
	public void initViewerFields(JoinPoint jp){
		final WebViewer viewer = (WebViewer) jp.getTarget();
		if(viewer.titleViewer==null){
			viewer.titleViewer = new TitleViewer();			
		}
		if(viewer.webViewContainer ==null){
			viewer.webViewContainer = new WebContentViewer();
		}
	}

	@DeclareMixin("com.ellaza.android.viewer.service.WebViewer")
	InjectViewListener createInjectListener(final WebViewer viewer) {
		final InjectViewListener injectViewListener = new InjectViewListener() {
	
			@Override
			public void injectView() {
				// Reads webview_parent from whichever content view the viewer holds when this is
				// called. Calling it before a layout is inflated would have nothing to search.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.webViewParent = (FrameLayout) finder.findViewById(R.id.webview_parent, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Only titleViewer is bound to a layout view. webViewContainer is not bound; it
				// supplies its own content view, which WebViewer.attachContentView places into
				// webViewParent.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if(viewer.titleViewer!=null){
					View view = finder.findViewById(R.id.title_user_disclaimer, 0);
					viewer.titleViewer.useByAssignment(viewer, view);						
				}
			}
			
		}; 
		
		return injectViewListener;
	}
}
