/*
 * Gives MapNavigateExitIconViewer its ViewerSetting and its event registration through AspectJ. A
 * mixed-in AnnotationProvider answers lookups through findAnnotation, which returns the shared
 * layoutSetting. After each viewer is constructed, onConstruction registers a receiver with the
 * EventManager that calls updateIconVisibility when one of three navigation events fires. The
 * aspect instance is made once in the static initializer, and getInstance throws if that failed.
 */
package com.ellaza.android.viewer.mapicon;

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

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapNavigateExitIconViewerAspect {

	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Fetched once at class load. Every receiver made in onConstruction is stored with it.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
  public static final ViewerSetting layoutSetting = new ViewerSetting() {
		
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		public Class[] layoutClasses() {
			return new Class[] {
					ViewStub.class,
					ViewerFadeView.class
			};
		}
		
		public int[] layoutIds() {
			return new int[0];
		}
		
		public Layout[] layouts() {
			return new Layout[] {};
		}
		
		public int flag() {
			return 1;
		}
		
		public int cacheData() {
			return 0;
		}
	};

	/**
	 * The provider ignores target and gives every viewer the same answers from findAnnotation.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer")
    AnnotationProvider createAnnotationProxy(final MapNavigateExitIconViewer target) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    /**
     * Only the name's hash is compared. One constant returns layoutSetting cast to T, and any
     * other class yields null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        switch (annoClass.getName().hashCode()) {
            case -1698572814:
                return (T) layoutSetting;
        }
        return null;
    }
	
    /**
     * Assigned in the static initializer. It is null only if createInstance threw.
     */
    public static MapNavigateExitIconViewerAspect instance = null;

    /**
     * When the instance is missing, the exception carries initError as its cause, so the original
     * failure stays visible.
     */
    public static MapNavigateExitIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapNavigateExitIconViewerAspect();
        
    }

    /**
     * Stores the failure from createInstance for getInstance to report.
     */
    private static Throwable initError;

    static {
        // Catching Throwable lets the class finish loading even when the aspect cannot be built.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

	
	/**
	 * Runs for each constructed viewer. The three events here must stay equal to the ones on
	 * updateIconVisibility. If one is dropped, the icon will not refresh for that change. There are no
	 * conditions, so every listed event triggers a refresh.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer.new(..))")
	public void onConstruction(final JoinPoint thisJoinPoint) {
		MapNavigateExitIconViewer target = (MapNavigateExitIconViewer) thisJoinPoint.getThis();
        // The viewer from the join point is wrapped in the receiver. doInvoke must get a
        // MapNavigateExitIconViewer back, or its cast throws.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((MapNavigateExitIconViewer)thisJoinPoint.getThis()) {
				@Override
				protected void doInvoke(Object o) {
					onInvoke((MapNavigateExitIconViewer) o);
				}

				protected void onInvoke(MapNavigateExitIconViewer target) {
					target.updateIconVisibility();
				}
			}, new ClickAnno() {

				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				// An empty array, so no page or process limits when the refresh runs.
				public EventCondition[] conditions() {
					return new EventCondition[0];
				}
				
				public int flag() {
					return 0;
				}

				// Same three ids, in the same order, as the viewer's own ClickAnno.
				public int[] value() {
					return new int[] {	R.id.event_navi_track_change, R.id.event_navi_real3d_update, R.id.event_navi_change_rode };
				}
			});
    }


}
