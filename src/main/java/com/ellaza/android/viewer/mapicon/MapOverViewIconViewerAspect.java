/*
 * Gives MapOverViewIconViewer its ViewerSetting and event registration through AspectJ. A mixed-in
 * AnnotationProvider sends every annotation lookup to findAnnotation, which returns the shared
 * layoutSetting. After each viewer is constructed, onConstruction registers a receiver with the
 * EventManager that runs updateIconVisibility. The aspect is one instance created in the static
 * initializer, and getInstance throws if that creation failed.
 */
package com.ellaza.android.viewer.mapicon;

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
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapOverViewIconViewerAspect {

	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Fetched once at class load. It holds each receiver registered in onConstruction.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
  public static final ViewerSetting layoutSetting = new ViewerSetting() {
		
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class};
		}
		
		public int[] layoutIds() {
			return new int[0];
		}
		
		public Layout[] layouts() {
			return new Layout[] {};
		}
		
		public int cacheData() {
			return 0;
		}
		
		public int flag() {
			return 0;
		}
	};
	
	/**
	 * The provider does not use target, so all viewers receive the same lookups.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.mapicon.MapOverViewIconViewer")
    AnnotationProvider createAnnotationProxy(final MapOverViewIconViewer target) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    /**
     * Only the hash of the requested class name is checked. One constant maps to layoutSetting,
     * and every other class gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        switch (annoClass.getName().hashCode()) {
            case -1698572814:
                return (T) layoutSetting;
        }
        return null;
    }
	
    /**
     * Set in the static initializer. It is null only when construction threw.
     */
    public static MapOverViewIconViewerAspect instance = null;

    /**
     * Reports a failed build by throwing, with initError as the cause.
     */
    public static MapOverViewIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapOverViewIconViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapOverViewIconViewerAspect();
        
    }

    /**
     * Stores what createInstance threw, if anything.
     */
    private static Throwable initError;

    static {
        // Catching Throwable keeps class loading going even when the aspect cannot be built.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

	
	/**
	 * Runs for each constructed viewer. Only the track change event triggers updateIconVisibility, and
	 * there are no conditions. This must match the single event on the viewer method.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.mapicon.MapOverViewIconViewer.new(..))")
	public void onConstruction(final JoinPoint thisJoinPoint) {
		MapOverViewIconViewer target = (MapOverViewIconViewer) thisJoinPoint.getThis();
        // doInvoke casts its argument to MapOverViewIconViewer, so only that viewer type may reach
        // it.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((MapOverViewIconViewer)thisJoinPoint.getThis()) {
				@Override
				protected void doInvoke(Object o) {
					onInvoke((MapOverViewIconViewer) o);
				}

				protected void onInvoke(MapOverViewIconViewer target) {
					target.updateIconVisibility();
				}
			}, new ClickAnno() {

				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				public EventCondition[] conditions() {
					return new EventCondition[0];
				}

				public int flag() {
					return 0;
				}

				public int[] value() {
					// This is the only trigger for the refresh. Small-map or navigating changes
					// with no track change do not refresh the icon here.
					return new int[] { R.id.event_navi_track_change };
				}
			});
    }


}
