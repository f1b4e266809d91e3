/*
 * Supplies MapCompassIconViewer with its viewer settings and event wiring through an AspectJ
 * aspect kept as a static singleton. A hand-built ViewerSetting describes two cached layouts. The
 * mixin gives each viewer an AnnotationProvider that answers from findAnnotation. After each
 * viewer finishes constructing, onInitialization registers a receiver with EventManager, so later
 * map events re-run the viewer's visibility check.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.ViewerFadeView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapCompassIconViewerAspect {
	/**
	 * Singleton instance of aspect bean
	 */
	public static MapCompassIconViewerAspect instance = null;
	/**
	 * Stands in for a ViewerSetting annotation on the viewer class. findAnnotation hands this same
	 * object to every compass viewer, so all of them share one configuration.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {


		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}


		@Override
		public int[] layoutIds() {
			return new int[]{};
		}


		@Override
		public Layout[] layouts() {
			// The two entries are linked by name: the landscape entry's useView is
			// "layout_portrait", the name of the first entry. Both are cached and both give
			// layoutId 0.
			return new Layout[]{
					new Layout() {


						@Override
						public Class<? extends Annotation> annotationType() {
							return getClass();
						}


						@Override
						public boolean cacheLayout() {
							return true;
						}


						@Override
						public String name() {
							return "layout_portrait";
						}


						@Override
						public int layoutId() {
							return 0;
						}


						@Override
						public Class<? extends View> contentViewClass() {
							return ViewerFadeView.class;
						}


						@Override
						public String useView() {
							return "layout_self";
						}

					}, new Layout() {


						@Override
						public Class<? extends Annotation> annotationType() {
							return getClass();
						}


						@Override
						public boolean cacheLayout() {
							return true;
						}


						@Override
						public String name() {
							return "layout_landscape";
						}


						@Override
						public int layoutId() {
							return 0;
						}


						@Override
						public Class<? extends View> contentViewClass() {
							return ViewStub.class;
						}


						@Override
						public String useView() {
							return "layout_portrait";
						}

					}
			};
		}


		@Override
		public Class[] layoutClasses() {
			return new Class[]{};
		}


		@Override
		public int cacheData() {
			return 0;
		}


		@Override
		public int flag() {
			return 1;
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Keeps whatever createInstance threw, so that getInstance can attach it as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable initError;


	static {
		// Catching Throwable keeps a failure here from aborting class initialization. The failure
		// surfaces later, on the first getInstance call.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}


	public static MapCompassIconViewerAspect getInstance() {
		if (instance == null) {
			// Every call after a failed init throws. This includes the mixin and advice paths that
			// need the instance.
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapCompassIconViewerAspect", initError);
		}
		return instance;
	}


	/**
	 * Lets callers test for the aspect without triggering the exception that getInstance throws.
	 */
	public static boolean hasInstance() {
		return instance != null;
	}


	private static void createInstance() {
		instance = new MapCompassIconViewerAspect();
	}


	/**
	 * AspectJ mixin: MapCompassIconViewer is treated as an AnnotationProvider backed by the object
	 * returned here. The viewer argument does not change the answers, because findAnnotation is
	 * static.
	 */
	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapCompassIconViewer")
	AnnotationProvider createAnnotationProxy(MapCompassIconViewer viewer) {
		return new AnnotationProvider() {


			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}


	/**
	 * Returns setting for the one matched name hash and null for every other annotation class. The
	 * cast to T is unchecked, so the caller's type is not verified here.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		ViewerSetting result = null;
		// 按注解类名的哈希匹配
		switch (clazz.getName().hashCode()) {
			case -1698572814:
				result = setting;
		}
		return (T) result;
	}


	/**
	 * Runs after the constructor completes, so the viewer is fully built before the receiver
	 * refers to it.
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapCompassIconViewer.new(..))")
	public void onInitialization(JoinPoint joinPoint) {
		final MapCompassIconViewer viewer = (MapCompassIconViewer) joinPoint.getThis();
		// store event report
		ViewerEventReceiver receiver = new ViewerEventReceiver((MapCompassIconViewer) joinPoint.getThis()) {
			protected void doInvoke(Object target) {
				MapCompassIconViewer viewer = (MapCompassIconViewer) target;
				invokeInit(viewer);
			}


			protected void invokeInit(MapCompassIconViewer viewer) {
				// Re-running this on each event keeps the icon's visibility current; nothing else
				// happens on the event.
				viewer.updateIconVisibility();
			}

		};
		// When any of the three ids fires, the receiver calls updateIconVisibility on its viewer.
		// Priority 0 and an empty condition array add no filtering.
		eventManager.storeMonitorEvent(receiver, new ClickAnno() {


			@Override
			public int[] value() {
				return new int[]{R.id.event_compass_update, R.id.event_road_line_change, R.id
						.event_navi_real3d_update,};
			}


			@Override
			public int flag() {
				return 0;
			}


			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}


			@Override
			public Class<? extends Annotation> annotationType() {
				return this.getClass();
			}

		});
	}

}
