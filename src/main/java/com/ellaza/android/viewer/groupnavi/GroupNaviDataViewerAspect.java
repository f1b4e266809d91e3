/*
 * Supplies GroupNaviDataViewer with its viewer settings. After each such viewer is built, it also
 * registers a handler so that the group-navigation data success event refreshes that viewer. A
 * static initializer creates the single aspect instance and stores any failure, which getInstance
 * then reports as NoAspectBoundException. findAnnotation is the lookup behind the mixin
 * AnnotationProvider, and the constructor advice registers its receiver through the shared
 * EventManager.
 */
package com.ellaza.android.viewer.groupnavi;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupNaviDataViewerAspect {

	/**
	 * Set once by the static initializer. It stays null if creation threw, in which case
	 * hasInstance returns false and getInstance throws.
	 */
	public static GroupNaviDataViewerAspect instance = null;

	/**
	 * Settings handed to the viewer: two BaseView layout classes, no layout ids or layouts, and
	 * zero for both cacheData and flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
		}

		public int[] layoutIds() {
			return new int[] {};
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

	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager
			.getInstance();

	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Holds whatever createInstance threw, so getInstance can attach it as the cause of its
	 * exception.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	public static GroupNaviDataViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.groupnavi.GroupNaviDataViewerAspect",
					initError);
		} else {
			return instance;
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GroupNaviDataViewerAspect();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		// Switches on the hash of the requested annotation class name. Only a name whose hash
		// equals the single case constant yields viewerSetting; every other class gets null.
		switch (cls.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	/**
	 * Each call builds a new provider that ignores target and delegates to the static
	 * findAnnotation, so every viewer of this type sees the same viewerSetting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviDataViewer")
	AnnotationProvider createAnnotationProvider(GroupNaviDataViewer target) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}

	/**
	 * Runs after construction of a GroupNaviDataViewer completes, so the receiver is stored
	 * against a fully built viewer.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.groupnavi.GroupNaviDataViewer.new(..))")
	public void onDataViewerCreated(JoinPoint jp) {

		GroupNaviDataViewer dataViewer = (GroupNaviDataViewer) jp.getThis();
		// The receiver wraps the new viewer. When the event id event_group_navi_data_success
		// fires, doInvoke casts its argument back and calls refreshData. The ClickAnno describing
		// the event has no conditions and flag 0.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver<GroupNaviDataViewer>(
						(GroupNaviDataViewer) jp.getThis()) {
					@Override
					protected void doInvoke(Object viewer) {
						handleEvent((GroupNaviDataViewer) viewer);
					}

					protected void handleEvent(GroupNaviDataViewer viewer) {

						viewer.refreshData();
					}
				}, new ClickAnno() {
					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public int[] value() {
						return new int[] { R.id.event_group_navi_data_success };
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
