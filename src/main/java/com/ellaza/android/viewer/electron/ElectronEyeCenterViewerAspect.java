/*
 * Wires an ElectronEyeCenterViewer into the viewer framework through AspectJ. Mixins give each
 * such viewer an AnnotationProvider and an InjectViewListener. The AnnotationProvider answers with
 * a fixed ViewerSetting for two layouts. The InjectViewListener looks up the viewer's widgets and
 * passes the title view to its title sub-viewer. After each constructor finishes, advice fills any
 * null sub-viewer, reusing the icon, list and status bar viewers kept in BasicManager. It also
 * subscribes the viewer so four electron-eye and navigation events call its onElectronEvent.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.ElectronEyeListViewer;
import com.ellaza.android.viewer.mapicon.HomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class ElectronEyeCenterViewerAspect {
	/**
	 * Keeps the failure from creating the aspect, if any, so getInstance can attach it as the
	 * cause of NoAspectBoundException.
	 */
	private static Throwable initError;

	/**
	 * Returns the instance created at class load; throws NoAspectBoundException carrying initError
	 * when that instance is still null.
	 */
	public static ElectronEyeCenterViewerAspect getInstance() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.electron.ElectronEyeCenterViewerAspect",
					initError);
		}
		return ajc$perSingletonInstance;
	}

	/**
	 * Lets callers test for the instance without triggering the exception getInstance throws when
	 * creation failed.
	 */
	public static boolean hasInstance() {
		return ajc$perSingletonInstance != null;
	}

	/**
	 * The single aspect object, assigned once in the static block; it stays null if
	 * instantiateAspect threw.
	 */
	public static ElectronEyeCenterViewerAspect ajc$perSingletonInstance = null;
	/**
	 * Resolved once when the class is initialized, ahead of the static block because initializers
	 * run in text order, and shared by every advice run below.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		// Failure to create the aspect is stored rather than rethrown, so loading this class does
		// not fail; hasInstance then reports false.
		try {
			instantiateAspect();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void instantiateAspect() {
		ajc$perSingletonInstance = new ElectronEyeCenterViewerAspect();
	}

	/**
	 * Settings for every ElectronEyeCenterViewer: two layout ids, no Layout entries or layout
	 * classes, and flag and cacheData both 0.
	 */
	public final static ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int[] layoutIds() {
			// A fresh array is returned on each call, so editing it cannot affect the next caller.
			int[] ele = { R.layout.lay_electron_center_new,
					R.layout.lay_land_electron_center_new, };
			return ele;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public int cacheData() {
			return 0;
		}

	};

	// Resolves the annotation by the hash of its class name.
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String key = clazz.getName();
		// A single hash case returns viewerSetting; every other requested annotation type gets
		// null.
		switch (key.hashCode()) {
		case -1698572814:
			// Returns the shared static object, so every ElectronEyeCenterViewer sees identical
			// settings.
			return (T) viewerSetting;
		default:
			break;
		}
		return null;
	}

	/**
	 * Makes ElectronEyeCenterViewer implement AnnotationProvider by delegating to findAnnotation,
	 * whose answer depends only on the requested class.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeCenterViewer")
	AnnotationProvider createAnnotationSource(ElectronEyeCenterViewer target) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}

	/**
	 * Runs after initialization of each ElectronEyeCenterViewer, so any sub-viewer the constructor
	 * already assigned is left alone and only null fields are filled.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.electron.ElectronEyeCenterViewer.new(..))")
	public void onViewerInitialized(JoinPoint joinPoint) {
		ElectronEyeCenterViewer electronEyeCenterViewer = (ElectronEyeCenterViewer) joinPoint.getThis();
		// bottomViewer holds the navigate-exit icon and rightViewer the home icon.
		if (electronEyeCenterViewer.naviSettingViewer == null) {
			// The settings icon comes from the shared registry, so any later viewer that asks
			// basicManager for this class gets this same object.
			MapNavigateSettingIconViewer viewer = basicManager.getViewer(
					MapNavigateSettingIconViewer.class);
			if (viewer == null) {
				viewer = new MapNavigateSettingIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.naviSettingViewer = viewer;
		}
		if (electronEyeCenterViewer.bottomViewer == null) {
			MapNavigateExitIconViewer viewer = basicManager.getViewer(
					MapNavigateExitIconViewer.class);
			if (viewer == null) {
				viewer = new MapNavigateExitIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.bottomViewer = viewer;
		}
		// Title and settings dialog viewers are per instance: a new object each time, never placed
		// in basicManager.
		if (electronEyeCenterViewer.titleViewer == null) {
			electronEyeCenterViewer.titleViewer = new ElectronEyeTitleViewer();
		}
		if (electronEyeCenterViewer.settingDialogViewer == null) {
			electronEyeCenterViewer.settingDialogViewer = new ElectronEyeSettingViewer();
		}
		if (electronEyeCenterViewer.trafficViewer == null) {
			MapTrafficSwitchIconViewer viewer = basicManager.getViewer(
					MapTrafficSwitchIconViewer.class);
			if (viewer == null) {
				viewer = new MapTrafficSwitchIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.trafficViewer = viewer;
		}
		// ElectronEyeListViewer is shared through basicManager like the map icons, so one object
		// is held by every viewer that looks it up.
		if (electronEyeCenterViewer.electronEyeListViewer == null) {
			ElectronEyeListViewer viewer = basicManager.getViewer(
					ElectronEyeListViewer.class);
			if (viewer == null) {
				viewer = new ElectronEyeListViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.electronEyeListViewer = viewer;
		}
		if (electronEyeCenterViewer.zoomViewer == null) {
			MapZoomIconViewer viewer = basicManager.getViewer(
					MapZoomIconViewer.class);
			if (viewer == null) {
				viewer = new MapZoomIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.zoomViewer = viewer;
		}
		if (electronEyeCenterViewer.plottingScaleViewer == null) {
			MapPlottingScaleViewer viewer = basicManager.getViewer(
					MapPlottingScaleViewer.class);
			if (viewer == null) {
				viewer = new MapPlottingScaleViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.plottingScaleViewer = viewer;
		}
		if (electronEyeCenterViewer.compassIconViewer == null) {
			MapCompassIconViewer viewer = basicManager.getViewer(
					MapCompassIconViewer.class);
			if (viewer == null) {
				viewer = new MapCompassIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.compassIconViewer = viewer;
		}
		if (electronEyeCenterViewer.speedIconViewer == null) {
			MapSpeedIconViewer viewer = basicManager.getViewer(
					MapSpeedIconViewer.class);
			if (viewer == null) {
				viewer = new MapSpeedIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.speedIconViewer = viewer;
		}
		// The status bar follows the same lookup-or-register pattern, so all viewers holding it
		// share one MapStatusBarViewer.
		if (electronEyeCenterViewer.statusBarViewer == null) {
			MapStatusBarViewer viewer = basicManager.getViewer(
					MapStatusBarViewer.class);
			if (viewer == null) {
				viewer = new MapStatusBarViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.statusBarViewer = viewer;
		}
		if (electronEyeCenterViewer.rightViewer == null) {
			HomeIconViewer viewer = basicManager.getViewer(
					HomeIconViewer.class);
			if (viewer == null) {
				viewer = new HomeIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeCenterViewer.rightViewer = viewer;
		}

		// doInvoke casts the dispatched object back to ElectronEyeCenterViewer and handleViewer
		// forwards to onElectronEvent; anything else handed in would fail the cast.
		ViewerEventReceiver viewerEventReceiver = new ViewerEventReceiver(
				(ElectronEyeCenterViewer) joinPoint.getThis()) {

			@Override
			protected void doInvoke(Object obj) {
				ElectronEyeCenterViewer viewer = (ElectronEyeCenterViewer) obj;
				handleViewer(viewer);
			}

			protected void handleViewer(ElectronEyeCenterViewer obj) {
				obj.onElectronEvent();
			}
		};
		// Each construction stores another receiver for these four event ids; with an empty
		// conditions array and flag 0, any of them triggers onElectronEvent on this viewer.
		eventManager.storeMonitorEvent(viewerEventReceiver, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return this.getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_electron_unTrack_change,
						R.id.event_electron_track_change, R.id.event_electron_eye_info_update, R.id.event_navi_data_change };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}

			@Override
			public int flag() {
				return 0;
			}
		});

	}

	/**
	 * Gives ElectronEyeCenterViewer an InjectViewListener bound to the viewer passed in, so
	 * lookups use that viewer's own content view.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeCenterViewer")
	InjectViewListener createInjectViewListener(final ElectronEyeCenterViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// exitView, settingView, bottomView and middleView keep plain View types, while
				// leftLayout and middleText are cast, so those two ids must name a LinearLayout
				// and a TextView in each layout used.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.exitView = viewFinder.findViewById(R.id.rl_electron_left_exit, 0);
				viewer.settingView=viewFinder.findViewById(R.id.rl_electron_right_setting,0);
						viewer.leftLayout = ( LinearLayout) viewFinder.findViewById(R.id.ll_electron_left,0);
						viewer.middleText = (TextView)viewFinder.findViewById(R.id.electron_middle_text,0);
						viewer.bottomView=viewFinder.findViewById(R.id.electron_center_bottom,0);
						viewer.middleView =  viewFinder.findViewById(R.id.electron_middle,0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Looks up the title view in this viewer's content and binds it to titleViewer
				// with the owner; skipped when titleViewer is null.
				if (viewer.titleViewer != null) {
					View view = viewFinder.findViewById(R.id.electron_title, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}

		};
	}

}
