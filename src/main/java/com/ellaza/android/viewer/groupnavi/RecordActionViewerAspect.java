/*
 * Supplies RecordActionViewer with annotation data and event wiring through AspectJ. One instance
 * is created in the static initializer, and getInstance throws NoAspectBoundException carrying the
 * stored creation error if that failed. After each RecordActionViewer is constructed, two
 * receivers are registered with EventManager. One calls onStopRecording on the stop-record event;
 * the other calls updateVisibility on the two track-change events and the annotation-panel event.
 * Annotation lookups from the viewer's mixed-in provider resolve to the fixed viewerSetting.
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;

@org.aspectj.lang.annotation.Aspect
public class RecordActionViewerAspect {
	public static RecordActionViewerAspect instance = null;
	/**
	 * Fixed setting returned for the viewer: no layout ids and no Layout entries, with two layout
	 * classes that are both BaseView.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public int cacheData() {
			return 0;
		}

		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		public int flag() {
			return 0;
		}

		public int[] layoutIds() {
			return new int[0];
		}

		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
		}

		public Layout[] layouts() {
			return new Layout[0];
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Throws instead of returning null, so callers can rely on a non-null aspect.
	 */
	public static RecordActionViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.RecordActionViewerAspect",
					sInitError);
		}
		return instance;
	}

	public static boolean isCreated() {
		return instance != null;
	}

	private static Throwable sInitError;
	static {
		// Any failure is stored instead of propagating, so class loading still completes and the
		// error surfaces later through getInstance.
		try {
			RecordActionViewerAspect.createInstance();
		} catch (Throwable e) {
			sInitError = e;
		}
	}

	private static void createInstance() {
		instance = new RecordActionViewerAspect();
	}

	// Looks the annotation up by the hash of its class name
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		switch (clazz.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	/**
	 * Each RecordActionViewer gets a provider that ignores the viewer and delegates to
	 * findAnnotation, so all instances see the same setting.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.RecordActionViewer")
	AnnotationProvider createAnnotationProvider(RecordActionViewer viewer) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return RecordActionViewerAspect.findAnnotation(clazz);
			}
		};
	}

	/**
	 * Runs once per constructed viewer, so each instance registers its own pair of receivers bound
	 * to it.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.groupnavi.RecordActionViewer.new(..))")
	public void onViewerConstructed(org.aspectj.lang.JoinPoint joinPoint) {
		RecordActionViewer viewer = (RecordActionViewer) joinPoint.getThis();
		// The receiver holds the viewer, and doInvoke receives that viewer as its argument, ending
		// recording when the stop event fires.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((RecordActionViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object arg) {
				RecordActionViewer viewer = (RecordActionViewer) arg;
				stopRecording((RecordActionViewer) viewer);
			}
			protected void stopRecording(RecordActionViewer  viewer) {
				viewer.onStopRecording();
			}
		}, new ClickAnno() {

			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			public int[] value() {
				return new int[] { R.id.event_group_stop_record_voice };
			}

			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			public int flag() {
				return 0;
			}
		});
		// A track change in either mode, or an annotation-panel operation, makes the record button
		// re-check whether it should be visible.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((RecordActionViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object arg) {
				RecordActionViewer viewer = (RecordActionViewer) arg;
				onTrackChange((RecordActionViewer) viewer);
			}
			protected void onTrackChange(RecordActionViewer  viewer) {
				viewer.updateVisibility();
			}
		}, new ClickAnno() {

			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			public int[] value() {
				return new int[] { R.id.event_navi_track_change, R.id.event_electron_track_change, R.id.event_map_annotation_panel_operation };
			}

			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			public int flag() {
				return 0;
			}
		});
	}
}
