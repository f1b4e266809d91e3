/*
 * Supplies ElectronEyeLookViewer with its layout setting, its default sub-viewers and its view
 * bindings through one AspectJ aspect. The static initializer creates the single aspect instance,
 * and aspectOf hands it out. After the viewer's constructor runs, initViewers fills any sub-viewer
 * fields that are still null. The two mixins then give the viewer an AnnotationProvider, which
 * returns a fixed ViewerSetting, and an InjectViewListener, which binds click handlers and view
 * fields from the viewer's content view. injectViewToSubViewer reads the title and bottom guide
 * fields that initViewers fills, so it relies on construction having finished first.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ElectronEyeLookViewerAspect {
	/**
	 * The shared aspect instance. It stays null only if ajc$postClinit threw, and in that case the
	 * throwable is kept in ajc$initFailureCause.
	 */
	public static ElectronEyeLookViewerAspect instance = null;

	/**
	 * Throws NoAspectBoundException carrying the stored failure cause instead of returning null,
	 * so a failed static setup shows up at the first use of the aspect.
	 */
	public static ElectronEyeLookViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.electron.ElectronEyeLookViewerAspect", ajc$initFailureCause);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static Throwable ajc$initFailureCause;

	static {
		// Catching here keeps a failure from aborting class loading; the error is reported later
		// through aspectOf.
		try {
			ajc$postClinit();
		} catch (Throwable throwable) {
			ajc$initFailureCause = throwable;
		}
	}

	private static void ajc$postClinit() {
		instance = new ElectronEyeLookViewerAspect();
	}

	/**
	 * An object implementing ViewerSetting that the providers return in place of a real
	 * annotation. It carries two layout ids, empty class and layout arrays, and zero for flag and
	 * cacheData.
	 */
	public static final ViewerSetting lookViewerSetting = new ViewerSetting() {
		public int[] layoutIds() {
			return new int[] { R.layout.lay_electron_look,
					R.layout.lay_land_electron_look };
		}

		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		public Class[] layoutClasses() {
			return new Class[] {};
		}

		public Layout[] layouts() {
			return new Layout[] {};
		}

		public int flag() {
			return 0;
		}

		public int cacheData() {
			return 0;
		}
	};

	/**
	 * Matches on the hash of the requested class's name. Any name whose hash differs yields null,
	 * so callers of getAnnotation must handle null.
	 */
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(
			Class<T> clazz) {
		// only the ViewerSetting annotation is provided
		switch (clazz.getName().hashCode()) {
		case -1698572814:
			return (T) lookViewerSetting;
		default:
			return null;
		}
	}

	/**
	 * Every provider built here delegates to the same static setting, whatever viewer it is
	 * created for.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeLookViewer")
	AnnotationProvider createAnnotationProvider(final ElectronEyeLookViewer viewer) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}
	
	/**
	 * Registry the map icon sub-viewers are looked up in and added to, so several screens can
	 * share one instance per icon class.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Runs after construction, so any field the constructor or a field initializer already set is
	 * kept, and only nulls are replaced.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.electron.ElectronEyeLookViewer.new(..))")
	public void initViewers(org.aspectj.lang.JoinPoint joinPoint) {
		ElectronEyeLookViewer viewer = (ElectronEyeLookViewer) joinPoint.getThis();

		// The title and bottom guide viewers are new, private instances for each look viewer,
		// unlike the map icons below.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.bottomGuideViewer == null) {
			viewer.bottomGuideViewer = new BottomGuideViewer();
		}
		// Each map icon viewer is fetched by class from BasicManager and is created and registered
		// only on a miss. For example, a second ElectronEyeLookViewer finds the
		// MapTrafficSwitchIconViewer that the first one registered and reuses it.
		if (viewer.topRightViewer == null) {
			MapTrafficSwitchIconViewer subViewer = basicManager
					.getViewer(MapTrafficSwitchIconViewer.class);
			if (subViewer == null) {
				subViewer = new MapTrafficSwitchIconViewer();
				basicManager.putViewer(subViewer);
			}
			viewer.topRightViewer = subViewer;
		}
		if (viewer.bottomRightViewer == null) {
			MapZoomIconViewer subViewer = basicManager
					.getViewer(MapZoomIconViewer.class);
			if (subViewer == null) {
				subViewer = new MapZoomIconViewer();
				basicManager.putViewer(subViewer);
			}
			viewer.bottomRightViewer = subViewer;
		}
		if (viewer.bottomLeftViewer == null) {
			MapPlottingScaleViewer subViewer = basicManager
					.getViewer(MapPlottingScaleViewer.class);
			if (subViewer == null) {
				subViewer = new MapPlottingScaleViewer();
				basicManager.putViewer(subViewer);
			}
			viewer.bottomLeftViewer = subViewer;
		}
		if (viewer.topLeftViewer == null) {
			MapCompassIconViewer subViewer = basicManager
					.getViewer(MapCompassIconViewer.class);
			if (subViewer == null) {
				subViewer = new MapCompassIconViewer();
				basicManager.putViewer(subViewer);
			}
			viewer.topLeftViewer = subViewer;
		}
		if (viewer.speedIconViewer == null) {
			MapSpeedIconViewer subViewer = basicManager
					.getViewer(MapSpeedIconViewer.class);
			if (subViewer == null) {
				subViewer = new MapSpeedIconViewer();
				basicManager.putViewer(subViewer);
			}
			viewer.speedIconViewer = subViewer;
		}
		if (viewer.locationIconViewer == null) {
			MapLocationIconViewer subViewer = basicManager
					.getViewer(MapLocationIconViewer.class);
			if (subViewer == null) {
				subViewer = new MapLocationIconViewer();
				basicManager.putViewer(subViewer);
			}
			viewer.locationIconViewer = subViewer;
		}
		if(viewer.lookDialog == null){
			viewer.lookDialog = new ElectronEyeEditViewer();
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeLookViewer")
	InjectViewListener createInjectViewListener(final ElectronEyeLookViewer viewer) {
		return new InjectViewListener() {
			public void injectView() {
				// Builds the finder over the viewer's current content view, so this must run only
				// after that view exists.
				ViewFinder finder = new ViewFinder(viewer.getContentView());

				{
					// Both the edit and delete views route to viewer.onViewClick, which tells them
					// apart by id. A view the finder does not return is skipped, so a layout
					// without it still binds.
					View __tv_poi_edit = finder
							.findViewById(R.id.tv_poi_edit, 0);
					if (__tv_poi_edit != null) {
						__tv_poi_edit.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								viewer.onViewClick(v);
							}
						});
					}
					View __tv_poi_delete = finder.findViewById(
							R.id.tv_poi_delete, 0);
					if (__tv_poi_delete != null) {
						__tv_poi_delete
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										viewer.onViewClick(v);
									}
								});
					}
				}

				// These assignments have no null check, so a field is null wherever the finder
				// returns null. Each cast assumes the layout declares that id with the matching
				// widget type.
				viewer.leftContentView = finder.findViewById(
						R.id.electron_look_content_left, 0);
				viewer.leftSubLayout = (RelativeLayout) finder.findViewById(
						R.id.electron_look_left_sub, 0);
				viewer.poiTitleView = (TextView) finder.findViewById(
						R.id.tv_poi_title, 0);
				viewer.poiTypeView = (TextView) finder.findViewById(
						R.id.tv_poi_type, 0);
				viewer.poiDistanceAddressView = (TextView) finder.findViewById(
						R.id.tv_poi_distance_address, 0);
				viewer.poiDistanceView = (TextView) finder.findViewById(
						R.id.tv_poi_distance, 0);
				viewer.poiAddressView = (TextView) finder.findViewById(
						R.id.tv_poi_address, 0);
				viewer.poiEditView = (TextView) finder.findViewById(
						R.id.tv_poi_edit, 0);
				viewer.poiDeleteView = (TextView) finder.findViewById(
						R.id.tv_poi_delete, 0);
			}

			// Hands only the title and bottom guide viewers their container views. The map icon
			// viewers are not bound here.
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());

				// Guarded so that, if a field is null, its container is never looked up.
				if (viewer.titleViewer != null) {
					View __electron_look_title = finder.findViewById(
							R.id.electron_look_title, 0);
					viewer.titleViewer.useByAssignment(viewer,
							__electron_look_title);
				}
				if (viewer.bottomGuideViewer != null) {
					View __electron_look_bottom = finder.findViewById(
							R.id.electron_look_bottom, 0);
					viewer.bottomGuideViewer.useByAssignment(viewer,
							__electron_look_bottom);
				}
			}
		};
	}

}
