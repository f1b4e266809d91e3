/*
 * Gives MapNavigateSettingIconViewer its ViewerSetting and event hookup through AspectJ weaving. A
 * mixed-in AnnotationProvider routes annotation lookups to findAnnotation, which returns the
 * shared layoutSetting object. After each viewer's constructor, onConstruction stores a receiver
 * with the EventManager that calls updateIconVisibility on two navigation events. The aspect is a
 * single instance built in the static initializer, and getInstance throws if that build failed.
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
public class MapNavigateSettingIconViewerAspect {

	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Fetched once at class load. Every receiver from onConstruction is registered with it.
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
	 * target is never read, so each viewer's provider answers exactly like every other one.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer")
    AnnotationProvider createAnnotationProxy(final MapNavigateSettingIconViewer target) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    /**
     * Compares the requested class name's hash with one constant. A hit returns layoutSetting cast
     * to T, and a miss returns null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        switch (annoClass.getName().hashCode()) {
            case -1698572814:
                return (T) layoutSetting;
        }
        return null;
    }
	
    /**
     * Filled by the static initializer. It remains null if construction threw.
     */
    public static MapNavigateSettingIconViewerAspect instance = null;

    /**
     * When the instance is missing, the NoAspectBoundException thrown here carries initError as
     * its cause.
     */
    public static MapNavigateSettingIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapNavigateSettingIconViewerAspect();
        
    }

    /**
     * Keeps the failure from createInstance so it is not lost.
     */
    private static Throwable initError;

    static {
        // Catching Throwable here stops a failed build from breaking class loading.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

	
	/**
	 * Runs for each constructed viewer. Exactly the two events on updateIconVisibility trigger a
	 * refresh, with no conditions. Adding an event on the viewer alone has no effect unless it is
	 * also added here.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer.new(..))")
	public void onConstruction(final JoinPoint thisJoinPoint) {
		MapNavigateSettingIconViewer target = (MapNavigateSettingIconViewer) thisJoinPoint.getThis();
        // doInvoke casts its argument to MapNavigateSettingIconViewer, so the receiver must be
        // handed that viewer type.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((MapNavigateSettingIconViewer)thisJoinPoint.getThis()) {
				@Override
				protected void doInvoke(Object o) {
					onInvoke((MapNavigateSettingIconViewer) o);
				}

				protected void onInvoke(MapNavigateSettingIconViewer target) {
					target.updateIconVisibility();
				}
			}, new ClickAnno() {

				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				// An empty array puts no page or process limit on the refresh.
				public EventCondition[] conditions() {
					return new EventCondition[0];
				}

				public int flag() {
					return 0;
				}

				public int[] value() {
					// These must be the same two ids as the viewer's ClickAnno.
					return new int[] { R.id.event_navi_track_change, R.id.event_navi_change_rode };
				}
			});
    }


}
