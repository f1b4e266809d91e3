/*
 * Wires an ElectronEyeAddViewer into the viewer framework through AspectJ. Two mixins give each
 * such viewer an AnnotationProvider and an InjectViewListener. The AnnotationProvider hands out a
 * fixed ViewerSetting naming two layouts. The InjectViewListener looks up the viewer's widgets in
 * its content view and passes the title view to its title sub-viewer. After each constructor
 * finishes, advice fills in any null sub-viewers, taking map icon viewers from the shared
 * BasicManager registry, and registers a receiver so two map events call the viewer's onMapEvent.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
import android.widget.RelativeLayout;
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
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class ElectronEyeAddViewerAspect {
	/**
	 * Holds whatever instantiateAspect threw during class loading, so getInstance can report it as
	 * the cause; it stays null when creation succeeded.
	 */
	private static Throwable initError;

	/**
	 * Returns the one aspect object made in the static block, or throws NoAspectBoundException
	 * with initError as its cause if that creation failed.
	 */
	public static ElectronEyeAddViewerAspect getInstance() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.electron.ElectronEyeAddViewerAspect",
					initError);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasInstance() {
		return ajc$perSingletonInstance != null;
	}

	/**
	 * Set once by the static block; because it is public and mutable, reassigning it changes what
	 * getInstance and hasInstance report.
	 */
	public static ElectronEyeAddViewerAspect ajc$perSingletonInstance = null;
	/**
	 * Static initializers run in text order, so these managers are looked up before the static
	 * block creates the aspect, and every advice run below shares them.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		// Any Throwable, Errors included, is caught and kept in initError so class loading still
		// completes; getInstance then fails with that cause.
		try {
			instantiateAspect();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void instantiateAspect() {
		ajc$perSingletonInstance = new ElectronEyeAddViewerAspect();
	}

	/**
	 * The same settings object is answered for every ElectronEyeAddViewer through findAnnotation:
	 * two layout ids, no Layout entries or layout classes, and flag and cacheData both 0.
	 */
	public final static ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int[] layoutIds() {
			// A new array is built on every call, so a caller that edits the result does not
			// change later answers.
			int[] ele =
					{ R.layout.lay_electron_al,R.layout.lay_land_electron_al, };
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
		// Only one hash value is matched; any other requested annotation type falls to default and
		// yields null, which callers must handle.
		switch (key.hashCode()) {
		case -1698572814:
			// The cast is unchecked, and the object returned is the shared static viewerSetting,
			// so all viewers see the very same instance.
			return (T) viewerSetting;
		default:
			break;
		}
		return null;
	}

	/**
	 * Makes ElectronEyeAddViewer implement AnnotationProvider; every viewer gets the same answers,
	 * since findAnnotation depends only on the requested class.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeAddViewer")
	AnnotationProvider createAnnotationSource(ElectronEyeAddViewer target) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}

	/**
	 * Runs after each ElectronEyeAddViewer constructor completes, so fields the constructor
	 * already set are kept and only null ones get defaults.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.electron.ElectronEyeAddViewer.new(..))")
	public void onViewerInitialized(JoinPoint joinPoint) {
		ElectronEyeAddViewer electronEyeAddViewer = (ElectronEyeAddViewer) joinPoint
				.getThis();
		// The title and dialog sub-viewers are new objects for each viewer and are never
		// registered with basicManager, unlike the icon viewers below.
		if (electronEyeAddViewer.titleViewer == null) {
			electronEyeAddViewer.titleViewer = new TitleViewer();
		}
		if (electronEyeAddViewer.electronEyeDialog == null) {
			electronEyeAddViewer.electronEyeDialog = new ElectronEyeEditViewer();
		}
		// Icon viewers are shared. The one registered in basicManager is reused, or a new one is
		// registered so later viewers get the same object.
		if (electronEyeAddViewer.trafficSwitchIconViewer == null) {
			MapTrafficSwitchIconViewer viewer = basicManager
					.getViewer(MapTrafficSwitchIconViewer.class);
			if (viewer == null) {
				viewer = new MapTrafficSwitchIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeAddViewer.trafficSwitchIconViewer = viewer;
		}
		if (electronEyeAddViewer.bottomRightSubViewer == null) {
			MapZoomIconViewer viewer = basicManager.getViewer(
					MapZoomIconViewer.class);
			if (viewer == null) {
				viewer = new MapZoomIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeAddViewer.bottomRightSubViewer = viewer;
		}
		if (electronEyeAddViewer.plottingScaleViewer == null) {
			MapPlottingScaleViewer viewer = basicManager
					.getViewer(MapPlottingScaleViewer.class);
			if (viewer == null) {
				viewer = new MapPlottingScaleViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeAddViewer.plottingScaleViewer = viewer;
		}
		if (electronEyeAddViewer.topLeftSubViewer == null) {
			MapCompassIconViewer viewer = basicManager.getViewer(
					MapCompassIconViewer.class);
			if (viewer == null) {
				viewer = new MapCompassIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeAddViewer.topLeftSubViewer = viewer;
		}
		if(electronEyeAddViewer.speedIconViewer == null){
			MapSpeedIconViewer viewer = basicManager.getViewer(
					MapSpeedIconViewer.class);
			if(viewer == null){
				viewer = new MapSpeedIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeAddViewer.speedIconViewer = viewer;
		}
		if (electronEyeAddViewer.locationIconViewer == null) {
			MapLocationIconViewer viewer = basicManager
					.getViewer(MapLocationIconViewer.class);
			if (viewer == null) {
				viewer = new MapLocationIconViewer();
				basicManager.putViewer(viewer);
			}
			electronEyeAddViewer.locationIconViewer = viewer;
		}

		// The receiver wraps this viewer and receives it back on dispatch; doInvoke casts the
		// object, so it must only be given an ElectronEyeAddViewer.
		ViewerEventReceiver viewerEventReceiver = new ViewerEventReceiver(
				(ElectronEyeAddViewer) joinPoint.getThis()) {

			@Override
			protected void doInvoke(Object obj) {
				ElectronEyeAddViewer electronEyeAddViewer = (ElectronEyeAddViewer) obj;
				handleViewer(electronEyeAddViewer);
			}

			protected void handleViewer(ElectronEyeAddViewer obj) {
				obj.onMapEvent();
			}
		};
		// A new receiver is stored on every construction, so each viewer instance gets its own
		// subscription to the two map event ids, with no conditions and flag 0.
		eventManager.storeMonitorEvent(viewerEventReceiver, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return this.getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_map_choice_success,
						R.id.event_map_man_move_change };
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
	 * Gives ElectronEyeAddViewer an InjectViewListener bound to the viewer passed in, so each
	 * viewer fills its own fields.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeAddViewer")
	InjectViewListener createInjectViewListener(final ElectronEyeAddViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Each lookup is cast to the field's type, so every id here must name a widget of
				// that type in each layout the viewer uses.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.poiTitleText = (TextView)viewFinder.findViewById(R.id.tv_poi_title,0);
				viewer.poiDistanceAddressText = (TextView)viewFinder.findViewById(R.id.tv_poi_distance_address,0);
				viewer.poiDistanceText = (TextView)viewFinder.findViewById(R.id.tv_poi_distance,0);
				viewer.poiAddressText = (TextView)viewFinder.findViewById(R.id.tv_poi_address,0);
				viewer.bottomContentView = viewFinder.findViewById(R.id.electron_al_bottom_content,0);
				viewer.relBottomLayout = (RelativeLayout) viewFinder.findViewById(R.id.rel_electron_al_bottom,0);
				viewer.leftLayout = (RelativeLayout) viewFinder.findViewById(R.id.electron_al_left,0);
				viewer.bottomContentText = (TextView)viewFinder.findViewById(R.id.lin_electron_al_bottom,0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Binds the title view found in this viewer's own content to titleViewer along
				// with the owner; skipped when titleViewer is null.
				if(viewer.titleViewer!=null){
					View view = viewFinder.findViewById(R.id.electron_al_title,0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}

		};
	}

}
