/*
 * Attaches event wiring and annotation data to MapStatusBarWifiViewer from outside that class. A
 * singleton aspect is created in the static initializer. It mixes an AnnotationProvider into the
 * viewer, and that provider answers every lookup from one constant ViewerSetting. After each
 * viewer finishes construction, the aspect registers the viewer with the shared EventManager, so
 * the wifi signal-change event calls its onWifiEvent(). Because the singleton is built eagerly,
 * getInstance() either returns it or rethrows whatever stopped its construction.
 */
package com.ellaza.android.viewer.statusbar;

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
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
 public class MapStatusBarWifiViewerAspect {
	
	/**
	 * Assigned once by the static initializer. It stays null only when construction threw, which
	 * is the condition hasInstance() and getInstance() test.
	 */
	public static MapStatusBarWifiViewerAspect instance = null;
	/**
	 * Constant answer for the annotation lookup that findAnnotation matches. It allows a ViewStub
	 * or BaseView layout, and declares no layout ids and no Layout entries. Its cacheData and flag
	 * are zero.
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public Class<?>[] layoutClasses() {
			return new Class[] {ViewStub.class, BaseView.class};
		}
		
		@Override
		public int[] layoutIds() {
			return new int[0];
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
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
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Keeps whatever createInstance() threw, so getInstance() can report that cause instead of
	 * failing with a bare null.
	 */
	private static Throwable initError;
	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	/**
	 * Throws NoAspectBoundException, carrying initError, when the singleton was never created.
	 * Callers that must not throw can test hasInstance() first.
	 */
	public static MapStatusBarWifiViewerAspect getInstance() {
        if (null == instance) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusBarWifiViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return null != instance;
    }
	
	private static void createInstance() {
		instance = new MapStatusBarWifiViewerAspect();
	}
	
	@SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		Object obj = null;
		// Dispatches on the hash of the requested annotation's class name. The single listed hash
		// yields defaultSetting, and any other name yields null, so unknown annotation types read
		// as absent.
		switch (cls.getName().hashCode()) {
		case -1698572814:
			obj = defaultSetting;
			break;
		default:
			obj = null;
			break;
		}
		return (T) obj;
	}
	
	/**
	 * The receiver argument is not consulted, so every viewer instance gets identical answers from
	 * findAnnotation.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.statusbar.MapStatusBarWifiViewer")
	AnnotationProvider getAnnotationProvider(final MapStatusBarWifiViewer receiver) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}
	
	
	@After(value = "initialization(com.ellaza.android.viewer.statusbar.MapStatusBarWifiViewer.new(..))")
    public void onViewerCreated(final JoinPoint jp) {
        final MapStatusBarWifiViewer viewer = (MapStatusBarWifiViewer) jp.getThis();
		// Registers one receiver per constructed viewer. The ClickAnno passed alongside it names
		// the single event id to listen for, with no conditions and a zero flag.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((MapStatusBarWifiViewer) jp.getThis()) {

			@Override
			protected void doInvoke(Object receiver) {
				// Casts the object handed over at dispatch time to the viewer type and forwards
				// the call to onWifiEvent().
				onEvent((MapStatusBarWifiViewer) receiver);
			}

			protected void onEvent(MapStatusBarWifiViewer receiver) {
				receiver.onWifiEvent();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_system_wifi_rssi_change };
			}
		});
	}
	
}
