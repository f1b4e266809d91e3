/*
 * Holds the AspectJ aspect behind OpenDebuPopupViewer as a singleton built in the static
 * initializer, with any creation failure kept and reported from getInstance. findAnnotation hands
 * out a fixed ViewerSetting listing two layout ids, onViewerCreated supplies a TitleViewer after
 * construction if none was set, and createViewInjector returns a listener that gives the title its
 * sub-view. The viewer class calls these members itself from its constructor and from its lazily
 * filled delegate fields.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;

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

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class OpenDebuPopupViewerAspect {
	
	/*-------------------------------------------------------------------------------------
	 * 单例
	 *-------------------------------------------------------------------------------------*/
	public static OpenDebuPopupViewerAspect instance = null;
	/**
	 * Kept as the cause for getInstance's exception when construction in the static block failed.
	 */
	private static Throwable initError;
	public static OpenDebuPopupViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.OpenDebuPopupViewerAspect", initError);
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}
	static {
		// Caught so a failed construction leaves instance null instead of failing class loading.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	private static void createInstance() {
		instance = new OpenDebuPopupViewerAspect();
	}

	
	/**
	 * 供 findAnnotation 返回的 ViewerSetting 实例
	 */
	public final static ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
        public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
	    }

		@Override
        public int[] layoutIds() {
			// Two entries in this order, with 0 first, matching the class-level @ViewerSetting on
			// OpenDebuPopupViewer.
			return new int[] {
					0,
					R.layout.lay_land_trtorial_open_usb_debug,
			};
        }

		@Override
        public Class[] layoutClasses() {
			return new Class[] {
				
			};
        }

		@Override
        public Layout[] layouts() {
			return new Layout[] {
				
			};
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

	private final static BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Fetched at class load, after the instance is created, since static initializers run in
	 * textual order.
	 */
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Matches on String.hashCode of the requested type's name; any name whose hash is not the case
	 * value returns null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		switch (annoType.getName().hashCode()) {
			case -1698572814: // ViewerSetting
				return (T) viewerSetting;
		}
		return null;
	}
	
	/**
	 * 注入{@link AnnotationProvider}到{@link OpenDebuPopupViewer OpenDebuPopupViewer}
	 * <p>
	 * Inserts the specified interface into the class
	 * {@link OpenDebuPopupViewer OpenDebuPopupViewer}
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.transport.OpenDebuPopupViewer")
	AnnotationProvider getAnnotationProvider(com.ellaza.android.viewer.transport.OpenDebuPopupViewer viewer) {
		// Stateless and never reads viewer, so every provider returned here answers alike.
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return OpenDebuPopupViewerAspect.findAnnotation(clazz);
			}
		};
	}

	
	/*-------------------------------------------------------------------------------------
	 * 注册事件
	 *-------------------------------------------------------------------------------------*/

	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.transport.OpenDebuPopupViewer.new(..))")
	public void onViewerCreated(org.aspectj.lang.JoinPoint jp) {
		// jp.getThis() is the popup whose constructor just ran.
		final com.ellaza.android.viewer.transport.OpenDebuPopupViewer viewer = (OpenDebuPopupViewer) jp.getThis();
		
		// Keeps a TitleViewer that is already set; otherwise creates one so preSubUse and the
		// injector find a non-null title.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}
	
	
	/*-------------------------------------------------------------------------------------
	 * 注册View注入器
	 *-------------------------------------------------------------------------------------*/
	/**
	 * 注入{@link InjectViewListener InjectViewListener}到
	 * {@link OpenDebuPopupViewer OpenDebuPopupViewer}
	 * <p>
	 * Inserts the specified interface into the class
	 * {@link OpenDebuPopupViewer OpenDebuPopupViewer}
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.transport.OpenDebuPopupViewer")
	InjectViewListener createViewInjector(com.ellaza.android.viewer.transport.OpenDebuPopupViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				final ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
			
			}

			@Override
			public void injectViewToSubViewer() {
				final ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// The title gets the view found under its own id together with the owning viewer;
				// skipped when titleViewer is null.
				if (viewer.titleViewer != null) {
					View mainView = viewFinder.findViewById(R.id.title_open_usb_debu_mviewer, 0);
					viewer.titleViewer.useByAssignment(viewer, mainView);
				}
			}
		};
	}
}
