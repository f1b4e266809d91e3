/*
 * Supplies the annotation values GroupListViewer reads at runtime and registers that viewer's
 * event listener, through one shared aspect instance. The static initializer creates the instance;
 * if creation throws, the error is kept and getInstance() throws NoAspectBoundException carrying
 * it. onViewerCreated() runs from GroupListViewer's constructor and stores a receiver in
 * EventManager, so that the event_group_navi_data_success event triggers refreshAdapters().
 */
package com.ellaza.android.viewer.groupnavi;

import android.widget.LinearLayout;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class GroupListViewerAspect {

	/**
	 * Fixed replacement for the ViewerSetting annotation, with the same two LinearLayout layout
	 * classes, zero cacheData and flag, and no layouts or layout ids.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class[] layoutClasses() {
			return new Class[] { LinearLayout.class, LinearLayout.class };
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	public static GroupListViewerAspect instance;
	/**
	 * Keeps the creation failure so that every later getInstance() call can report the cause.
	 */
	private static Throwable initError;
	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static GroupListViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.groupnavi.GroupListViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GroupListViewerAspect();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// The class name's hash is compared with one constant, so only ViewerSetting gets a value,
		// and any other annotation type yields null.
		switch (clazz.getName().hashCode()) {
		case -1698572814:// ViewerSetting
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.GroupListViewer")
	AnnotationProvider createAnnotationProxy(GroupListViewer o) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}

	/**
	 * Runs after each GroupListViewer constructor completes; the join point's this is the new
	 * viewer.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.groupnavi.GroupListViewer.new(..))")
	public void onViewerCreated(org.aspectj.lang.JoinPoint thisJoinPoint) {
		final GroupListViewer sharingNaviViewer = (GroupListViewer) thisJoinPoint.getThis();
		ViewerEventReceiver listener = new ViewerEventReceiver(
				(GroupListViewer) thisJoinPoint.getThis()) {
			@Override
			protected void doInvoke(final Object object) {
				// The receiver casts whatever object it is invoked with to GroupListViewer and
				// refreshes its adapters.
				refreshViewer((GroupListViewer) object);
			}

			protected void refreshViewer(final GroupListViewer object) {
				object.refreshAdapters();
			}
		};
		// Describes the event binding: the single id event_group_navi_data_success, flag 0 and no
		// conditions.
		ClickAnno clickAnno = new ClickAnno() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[]{R.id.event_group_navi_data_success};
			}
			
			@Override
			public int flag() {
				return 0;
			}
			
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		};
		// Each constructed viewer stores its own listener, so every instance is registered
		// separately with EventManager.
		eventManager.storeMonitorEvent(listener,clickAnno);
		
	}

}
