/*
 * Provides TransportCarMViewer's layout setting, title child viewer and click wiring from a
 * singleton AspectJ aspect. The static initializer builds the instance and records any failure for
 * getInstance to report. findAnnotation returns one fixed ViewerSetting for the matching name
 * hash, onViewerCreated fills a missing TitleViewer, and the injector from createViewInjector
 * attaches click listeners that route the three option views to onOptionClick and binds the title
 * to its sub-view.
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
public class TransportCarMViewerAspect {
	
	/*-------------------------------------------------------------------------------------
	 * 单例
	 *-------------------------------------------------------------------------------------*/
	public static TransportCarMViewerAspect instance = null;
	/**
	 * Kept so getInstance can report why the static block failed to create the instance.
	 */
	private static Throwable initError;
	public static TransportCarMViewerAspect getInstance() {
		// Reached when the static block left instance null; initError becomes the exception's
		// cause.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.TransportCarMViewerAspect", initError);
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}
	static {
		// Catching here keeps class loading going when construction fails; hasInstance then
		// reports false.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	private static void createInstance() {
		instance = new TransportCarMViewerAspect();
	}

	
	/**
	 * 供 findAnnotation 返回的 ViewerSetting 实例
	 */
	public final static ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
        public Class<? extends Annotation> annotationType() {
			return this.getClass();
	    }

		@Override
        public int[] layoutIds() {
			// Same layout id as the class-level @ViewerSetting on TransportCarMViewer.
			return new int[] {
					R.layout.lay_transport_car_viewer,
			};
        }

		@Override
        public Class[] layoutClasses() {
			// Empty arrays rather than null, so callers can iterate them directly.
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

	/**
	 * Set at class load after the instance exists, because static initializers run top to bottom.
	 */
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * A type whose name hash equals the case constant gets viewerSetting cast to T; any other type
	 * gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		switch (annoType.getName().hashCode()) {
			case -1698572814: // ViewerSetting
				return (T) viewerSetting;
		}
		return null;
	}
	
	/**
	 * 注入{@link AnnotationProvider}到{@link TransportCarMViewer TransportCarMViewer}
	 * <p>
	 * Inserts the specified interface into the class
	 * {@link TransportCarMViewer TransportCarMViewer}
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.transport.TransportCarMViewer")
	AnnotationProvider getAnnotationProvider(com.ellaza.android.viewer.transport.TransportCarMViewer viewer) {
		// Holds no state and never reads viewer, so every provider returned gives the same
		// answers.
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return TransportCarMViewerAspect.findAnnotation(clazz);
			}
		};
	}

	
	/*-------------------------------------------------------------------------------------
	 * 注册事件
	 *-------------------------------------------------------------------------------------*/

	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.transport.TransportCarMViewer.new(..))")
	public void onViewerCreated(org.aspectj.lang.JoinPoint jp) {
		// jp.getThis() is the viewer whose constructor just completed.
		final com.ellaza.android.viewer.transport.TransportCarMViewer viewer = (TransportCarMViewer) jp.getThis();
		
		// An existing TitleViewer is kept; only a null field gets a new one.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}
	
	
	/*-------------------------------------------------------------------------------------
	 * 注册View注入器
	 *-------------------------------------------------------------------------------------*/
	/**
	 * 注入{@link InjectViewListener InjectViewListener}到
	 * {@link TransportCarMViewer TransportCarMViewer}
	 * <p>
	 * Inserts the specified interface into the class
	 * {@link TransportCarMViewer TransportCarMViewer}
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.transport.TransportCarMViewer")
	InjectViewListener createViewInjector(com.ellaza.android.viewer.transport.TransportCarMViewer viewer) {
		// Captures viewer; every click listener below calls back into it.
		return new InjectViewListener() {

			@Override
			public void injectView() {
				final ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
			
				// Each option view is looked up on its own and skipped when null, so a layout
				// lacking one option still gets the others wired.
				View usbView = viewFinder.findViewById(R.id.to_usb_connect, 0);
				if (usbView != null) {
					usbView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Passes the clicked view through so onOptionClick can branch on its
							// id.
							viewer.onOptionClick(view);
						}
					});
				}
				View wifiView = viewFinder.findViewById(R.id.to_wifi_connect, 0);
				if (wifiView != null) {
					wifiView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onOptionClick(view);
						}
					});
				}
				View helpView = viewFinder.findViewById(R.id.to_user_helper, 0);
				if (helpView != null) {
					helpView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onOptionClick(view);
						}
					});
				}
			}

			@Override
			public void injectViewToSubViewer() {
				final ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// The title gets its sub-view and owning viewer only when titleViewer is non-null.
				if (viewer.titleViewer != null) {
					View mainView = viewFinder.findViewById(R.id.title_transport_car_mviewer, 0);
					viewer.titleViewer.useByAssignment(viewer, mainView);
				}
			}
		};
	}
}
