/*
 * AspectJ aspect backing GpsSignalViewer. It is a singleton created at class load, and it answers
 * annotation lookups for the viewer with a fixed ViewerSetting. After each viewer is constructed,
 * it registers an event receiver with EventManager so that the two star-map change events call the
 * viewer's refreshSignal. The viewer calls getInstance, createAnnotationProvider and
 * onViewerCreated itself.
 */
package com.ellaza.android.viewer.starmap;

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
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GpsSignalViewerAspect {
	public static GpsSignalViewerAspect instance = null;
	public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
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
	private static Throwable initError;

	static {
		// Any Throwable from creation is kept rather than thrown, so class loading still succeeds
		// and getInstance can report the cause later.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static GpsSignalViewerAspect getInstance() {
		// When creation failed, this throws NoAspectBoundException carrying initError instead of
		// returning null.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.starmap.GpsSignalViewerAspect", initError);
		}
		return instance;
	}

	public static boolean isInstanceCreated() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GpsSignalViewerAspect();
	}

	public static <T extends Annotation> T findSetting(Class<T> annoClazz) {
		T setting = null;
		// 按注解类名的哈希值匹配
		switch (annoClazz.getName().hashCode()) {
		case -1698572814:
			setting = (T) defaultViewerSetting;
			break;
		default:
			break;
		}
		return setting;
	}

	@DeclareMixin("com.ellaza.android.viewer.starmap.GpsSignalViewer")
	AnnotationProvider createAnnotationProvider(GpsSignalViewer viewer) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findSetting(cls);
			}
		};
	}

	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.starmap.GpsSignalViewer.new(..))")
	public void onViewerCreated(JoinPoint point) {
		// 观察者模式注入（这个通过继承实现）
		final GpsSignalViewer viewer = (GpsSignalViewer) point.getThis();
		// The receiver is bound to this viewer and, when fired, casts its target back and calls
		// refreshSignal. The paired ClickAnno lists the same two event ids as the viewer's
		// @ClickAnno, with no conditions and flag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((GpsSignalViewer) point.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				refresh((GpsSignalViewer) target);
			}
			protected void refresh(GpsSignalViewer target) {
				target.refreshSignal();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return this.getClass();
			}

			@Override
			public int[] value() {
				return new int[] {R.id.event_star_map_title_change,R.id.event_star_map_gps_info_change};
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}

		});
	}
}
