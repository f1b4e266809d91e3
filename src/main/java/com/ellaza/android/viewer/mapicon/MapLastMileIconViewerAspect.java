/*
 * Gives MapLastMileIconViewer its settings and event hookup through an AspectJ aspect held as a
 * static singleton. The viewer's constructor calls getInstance().onInitialization, and its
 * getAnnotation calls createAnnotationProxy. Both fail with NoAspectBoundException if the static
 * block could not create the instance. Settings lookups resolve to one shared ViewerSetting object
 * through findAnnotation. Event lookups come from the receiver that onInitialization stores with
 * EventManager.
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
public class MapLastMileIconViewerAspect {
	/**
	 * Singleton instance of aspect bean
	 */
	public static MapLastMileIconViewerAspect instance = null;
	/**
	 * Shared by every last-mile viewer in place of an annotation. It describes cached portrait and
	 * landscape layouts and flag 1.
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
			// The landscape entry points its useView at "layout_portrait", the name of the first
			// entry. The first entry uses "layout_self". Neither entry sets a layout id.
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
	 * Stored so that a failed creation is reported as the cause when getInstance is called.
	 */
	private static Throwable initError;


	static {
		// Swallowing the Throwable lets class loading finish. The error is deferred to
		// getInstance.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}


	public static MapLastMileIconViewerAspect getInstance() {
		if (instance == null) {
			// This path is hit by MapLastMileIconViewer's constructor, so no viewer can be built
			// while the aspect is unbound.
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapLastMileIconViewerAspect", initError);
		}
		return instance;
	}


	public static boolean hasInstance() {
		return instance != null;
	}


	private static void createInstance() {
		instance = new MapLastMileIconViewerAspect();
	}


	/**
	 * The returned provider does not use the viewer argument. Each call creates a new provider,
	 * and the viewer caches the first one in its own field.
	 */
	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapLastMileIconViewer")
	AnnotationProvider createAnnotationProxy(MapLastMileIconViewer viewer) {
		return new AnnotationProvider() {


			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}


	/**
	 * Only one annotation-name hash maps to setting. Every other class gets null, and the cast to
	 * T is unchecked.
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
	 * The constructor invokes this directly with its own join point, after its own body has run,
	 * so the viewer it reads is fully built.
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapLastMileIconViewer.new(..))")
	public void onInitialization(JoinPoint joinPoint) {
		final MapLastMileIconViewer viewer = (MapLastMileIconViewer) joinPoint.getThis();
		// store event report
		ViewerEventReceiver receiver = new ViewerEventReceiver((MapLastMileIconViewer) joinPoint.getThis()) {
			// EventManager hands back the stored target; the cast assumes it is the last-mile
			// viewer the receiver was built with.
			protected void doInvoke(Object target) {
				MapLastMileIconViewer viewer = (MapLastMileIconViewer) target;
				invokeInit(viewer);
			}


			protected void invokeInit(MapLastMileIconViewer viewer) {
				// The same visibility check the viewer runs itself. It shows the icon only while
				// untracked navigation is active.
				viewer.updateIconVisibility();
			}

		};
		// The single id matches the @ClickAnno on updateIconVisibility, so that method is re-run
		// whenever the event fires. Priority 0 and no conditions mean no filtering.
		eventManager.storeMonitorEvent(receiver, new ClickAnno() {


			@Override
			public int[] value() {
				return new int[]{
						R.id.event_navi_unTrack_change
				};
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
