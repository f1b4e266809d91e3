/*
 * AspectJ aspect that wires MapStatusBarViewer at runtime. A singleton is built in static init,
 * and a mixed-in AnnotationProvider answers the viewer's settings lookup with a hand-built
 * ViewerSetting. After each constructor runs, advice fills any null sub-viewer fields, gives the
 * viewer the expand panel held in BasicManager, and registers an event receiver that calls
 * updateVisibility on three events. A mixed-in InjectViewListener then finds the divider and hands
 * each sub-viewer its view inside the content view.
 */
package com.ellaza.android.viewer.statusbar;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

//永远不要直接用此类
@Aspect
public class MapStatusBarViewerAspect {

	public static MapStatusBarViewerAspect instance = null;
	/**
	 * Holds whatever createInstance threw, so getInstance can pass it as the cause of
	 * NoAspectBoundException.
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
	 * Fails with an exception instead of returning null when static init did not create the
	 * instance.
	 */
	public static MapStatusBarViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.statusbar.MapStatusBarViewerAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapStatusBarViewerAspect();
	}

	public static final ViewerSetting SETTING = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { 0, R.layout.lay_map_status_bar };
		}

		@Override
		public int flag() {
			return 1;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

	};

	/**
	 * Only a class whose name's hashCode equals the single case constant gets SETTING, cast to T;
	 * every other class gets null.
	 */
	public static <T extends Annotation> T findSetting(Class<T> annoClass) {
		switch (annoClass.getName().hashCode()) {
		case -1698572814:
			return (T) SETTING;
		}
		return null;
	}

	/**
	 * Makes MapStatusBarViewer implement AnnotationProvider, with each getAnnotation call
	 * delegating to findSetting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarViewer")
	AnnotationProvider createAnnotationProvider(
			final MapStatusBarViewer viewer) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationClass) {
				return findSetting(annotationClass);
			}
		};
	}

	private static final BasicManager basicManager = BasicManager
			.getInstance();
	private static final EventManager eventManager = EventManager
			.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Runs after each MapStatusBarViewer constructor completes, so the CompassModel and
	 * Real3dController fields are already set.
	 */
	@After("initialization(com.ellaza.android.viewer.statusbar.MapStatusBarViewer.new(..))")
	public void bindViewer(JoinPoint joinPoint) {

		MapStatusBarViewer mapStatusBarViewer = (MapStatusBarViewer) joinPoint
				.getThis();

		// Only null fields are filled, so a sub-viewer that is already assigned is kept.
		if (mapStatusBarViewer.timeViewer == null) {
			mapStatusBarViewer.timeViewer = new MapStatusTimeViewer();
		}
		if (mapStatusBarViewer.volumeViewer == null) {
			mapStatusBarViewer.volumeViewer = new MapStatusVolumeViewer();
		}
		if (mapStatusBarViewer.wifiViewer == null) {
			mapStatusBarViewer.wifiViewer = new MapStatusBarWifiViewer();
		}
		if (mapStatusBarViewer.gpsViewer == null) {
			mapStatusBarViewer.gpsViewer = new MapStatusGpsViewer();
		}
		if (mapStatusBarViewer.batteryViewer == null) {
			mapStatusBarViewer.batteryViewer = new MapStatusBatteryViewer();
		}
		// The panel is looked up in BasicManager first and is created and stored with putViewer
		// only when absent, so later bindings find that same instance.
		if (mapStatusBarViewer.expandPanel == null) {
			MapStatusBarExpandViewer expandPanel2 = (MapStatusBarExpandViewer) basicManager
					.getViewer(MapStatusBarExpandViewer.class);
			if (expandPanel2 == null) {
				expandPanel2 = new MapStatusBarExpandViewer();
				basicManager.putViewer(expandPanel2);
			}
			mapStatusBarViewer.expandPanel = expandPanel2;
		}
		// Wraps the new viewer as the receiver target. doInvoke casts the target back and calls
		// updateVisibility.
		ViewerEventReceiver eventReceiver = new ViewerEventReceiver((MapStatusBarViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				refreshVisibility((MapStatusBarViewer) target);
			}

			protected void refreshVisibility(MapStatusBarViewer mapStatusBarViewer) {
				mapStatusBarViewer.updateVisibility();
			}
		};
		// Built in code with the same three event ids as the viewer's @ClickAnno, flag 0 and no
		// conditions. storeMonitorEvent pairs it with the receiver.
		ClickAnno anno = new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_road_line_change,
					R.id.event_navi_real3d_update,
					R.id.event_system_battery_status_change };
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
		eventManager.storeMonitorEvent(eventReceiver, anno);
	}
	
	@DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarViewer")
	InjectViewListener createInjectListener(final MapStatusBarViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Needs the content view to be inflated already, because the divider is searched
				// for beneath it.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.divider = (android.view.View) viewFinder.findViewById(R.id.id_status_divider, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				if (viewer.timeViewer != null) {
					android.view.View inject = (android.view.View) viewFinder.findViewById(R.id.id_status_time, 0);
					viewer.timeViewer.useByAssignment(viewer, inject);
				}
				if (viewer.volumeViewer != null) {
					android.view.View inject = (android.view.View) viewFinder.findViewById(R.id.id_status_volume, 0);
					viewer.volumeViewer.useByAssignment(viewer, inject);
				}
				if (viewer.wifiViewer != null) {
					android.view.View inject = (android.view.View) viewFinder.findViewById(R.id.id_status_wifi, 0);
					viewer.wifiViewer.useByAssignment(viewer, inject);
				}
				if (viewer.gpsViewer != null) {
					android.view.View inject = (android.view.View) viewFinder.findViewById(R.id.id_status_gps, 0);
					viewer.gpsViewer.useByAssignment(viewer, inject);
				}
				if (viewer.batteryViewer != null) {
					android.view.View inject = (android.view.View) viewFinder.findViewById(R.id.id_status_battery, 0);
					viewer.batteryViewer.useByAssignment(viewer, inject);
				}
			}
		};
	}

}
