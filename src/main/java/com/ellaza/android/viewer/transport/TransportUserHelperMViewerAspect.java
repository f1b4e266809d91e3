/*
 * Backs TransportUserHelperMViewer with a single AspectJ aspect instance that supplies its
 * settings, creates its title sub viewer and binds its views. A static initializer creates the
 * instance; if that throws, getInstance throws NoAspectBoundException with the saved cause.
 * registerEvents only makes sure titleView exists, and this class adds no event subscriptions.
 * injectView binds helpText, and injectViewToSubViewer attaches titleView to its view, skipping it
 * while it is still null.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;
import android.widget.TextView;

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

@org.aspectj.lang.annotation.Aspect public class TransportUserHelperMViewerAspect {
	/**
	 * Set once by the static initializer; it stays null only when createInstance failed.
	 */
	public static TransportUserHelperMViewerAspect instance = null;
	/**
	 * Fixed settings with the two help layouts, no layout classes or layouts, and 0 for cacheData
	 * and flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_transport_user_helper,
					R.layout.lay_land_transport_user_helper };
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
		
		@Override
		public int flag() {
			return 0;
		}
	};
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();
	
	/**
	 * Failure from createInstance, kept for getInstance to attach as the cause.
	 */
	private static Throwable initError;
	
	static {
		// Catching Throwable keeps class loading alive; any failure appears only when getInstance
		// is called.
		try {
			createInstance();
		} catch (Throwable error) {
			initError = error;
		}
	}
	
	/*
	 * 返回 TransportUserHelperMViewerAspect TransportUserHelperMViewerAspect
	 * 静态类的 单例
	 */
	public static TransportUserHelperMViewerAspect getInstance() {
		
		if (instance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.ellaza.android.viewer.transport.TransportUserHelperMViewerAspect",
					initError);
		}
		return instance;
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new TransportUserHelperMViewerAspect();
	}
	
	/**
	 * Matches by the hash code of the requested class name; one value yields viewerSetting and any
	 * other class yields null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		ViewerSetting v = null;
		switch (cls.getName().hashCode()) {
		case -1698572814:
			v = viewerSetting;
			break;
		}
		return (T) v;
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value = ("com.ellaza.android.viewer.transport.TransportUserHelperMViewer"))
	AnnotationProvider createAnnotationProvider(
			final TransportUserHelperMViewer viewer) {
		// Ignores viewer, so every instance shares the same settings.
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}
	
	/**
	 * Called from the viewer's constructor with a join point whose getThis() is the new viewer.
	 */
	@org.aspectj.lang.annotation.After(value = ("initialization(com.ellaza.android.viewer.transport.TransportUserHelperMViewer.new(..))"))
	public void registerEvents(final org.aspectj.lang.JoinPoint joinPoint) {
		final TransportUserHelperMViewer target = (com.ellaza.android.viewer.transport.TransportUserHelperMViewer) joinPoint
				.getThis();
		// An already assigned titleView is kept; only a missing one is created.
		if (target.titleView == null) {
			target.titleView = new TitleViewer();
		}
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value = ("com.ellaza.android.viewer.transport.TransportUserHelperMViewer"))
	InjectViewListener createInjectViewListener(
			final TransportUserHelperMViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Looks the view up in viewer.getContentView(), so the content view must exist
				// first.
				viewer.helpText = (TextView) finder.findViewById(
						R.id.tv_transport_help, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// When titleView is null it is not attached; registerEvents normally fills it
				// during construction.
				if (viewer.titleView != null) {
					View view = finder.findViewById(
							R.id.title_transport_helper, 0);
					viewer.titleView.useByAssignment(viewer, view);
				}
			}
		};
	}
}
