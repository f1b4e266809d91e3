/*
 * Attaches setup and view binding to MapLocationViewer through AspectJ. After each
 * MapLocationViewer constructor finishes, it fills in any missing child viewers, reusing one
 * MapLocationIconViewer cached in BasicManager. It also registers a receiver that refreshes the
 * selected POI on two map events. Two mixins give each viewer an annotation provider that answers
 * with a fixed ViewerSetting, and an inject-view listener that finds views in the content view and
 * hands them to the child viewers. The single aspect instance is created in the static
 * initializer, and getInstance fails if that creation threw.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.RelativeLayout;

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
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class MapLocationViewerAspect {
	/**
	 * Set once by the static initializer and stays null only if construction threw.
	 */
	public static MapLocationViewerAspect instance = null;
	/**
	 * Kept so that getInstance can report why creation failed.
	 */
	private static Throwable initError;

	static {
		// Any Throwable is caught so that loading the class does not fail; the failure only shows
		// up later, when getInstance is called.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	/**
	 * Throws NoAspectBoundException, with initError as its cause, when no instance exists.
	 */
	public static MapLocationViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.MapLocationViewerAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapLocationViewerAspect();
	}

	/**
	 * Dispatches on the hash of the requested type's name, so only the hash is compared, not the
	 * full name. A match returns the shared viewerSetting, and any other type returns null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		String name = annotationType.getName();
		switch (name.hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	/**
	 * Each manager is fetched once at class load and shared by every viewer this aspect handles.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * The fixed setting returned by findAnnotation: two layout ids, zero flag and cacheData, and
	 * empty class and layout arrays.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_map_location, R.layout.lay_land_map_location };
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
	};

	/**
	 * The viewer argument is unused, so every MapLocationViewer's provider gives the same answers.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.MapLocationViewer")
	AnnotationProvider createAnnotationSource(final MapLocationViewer viewer) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Runs after the constructor completes, so fields the constructor already set are kept and
	 * only null ones get defaults.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.MapLocationViewer.new(..))")
	public void initializeViewer(JoinPoint joinPoint) {
		MapLocationViewer viewer = (MapLocationViewer) joinPoint.getThis();
		// 页面的标题
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.summaryViewer == null) {
			viewer.summaryViewer = new PoiSummaryViewer();
		}
		if (viewer.bottomGuideViewer == null) {
			viewer.bottomGuideViewer = new BottomGuideViewer();
		}
		// 共享的子视图，优先从缓存中获取
		if (viewer.subViewer == null) {
			// The first viewer creates the icon viewer and stores it in BasicManager, and later
			// viewers reuse that same instance.
			MapLocationIconViewer mapLocationIconViewer = basicManager.getViewer(MapLocationIconViewer.class);
			if (mapLocationIconViewer == null) {
				mapLocationIconViewer = new MapLocationIconViewer();
				basicManager.putViewer(mapLocationIconViewer);
			}
			viewer.subViewer = mapLocationIconViewer;
		}

		// 当地图选点成功事件发生时候，刷新页面数据（刷新选中的poi点）
		eventManager.storeMonitorEvent(new ViewerEventReceiver((MapLocationViewer) joinPoint.getThis()) {

			// The data is cast to MapLocationViewer, so refreshSelectedPoi runs on whatever viewer
			// arrives as data; data of any other non-null type throws ClassCastException.
			@Override
			protected void doInvoke(Object data) {
				handleEvent((MapLocationViewer) data);
			}

			protected void handleEvent(MapLocationViewer target) {
				target.refreshSelectedPoi();
			}

		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return this.getClass();
			}

			@Override
			public int[] value() {
				// Either of these two event ids triggers the refresh.
				return new int[] {
						R.id.event_map_choice_success,
						R.id.event_map_man_move_change };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}

		});

	}

	/**
	 * Views are looked up in getContentView on each call, so the layout must already be inflated
	 * before these methods run.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.MapLocationViewer")
	InjectViewListener createInjectViewListener(final MapLocationViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The casts assume these ids hold a RelativeLayout and an AssembleView; any other
				// view type throws ClassCastException.
				viewer.locationLayout = (RelativeLayout) finder.findViewById(R.id.map_location_layout, 0);
				viewer.assembleView = (AssembleView) finder.findViewById(R.id.assemble_view, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Each child viewer is handed the view under its own id, and null children are
				// skipped; once initializeViewer has run, all three are set.
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(R.id.page_title, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
				if (viewer.summaryViewer != null) {
					View view = finder.findViewById(R.id.v_map_location_adderss, 0);
					viewer.summaryViewer.useByAssignment(viewer, view);
				}
				if (viewer.bottomGuideViewer != null) {
					View view = finder.findViewById(R.id.v_map_location_submit, 0);
					viewer.bottomGuideViewer.useByAssignment(viewer, view);
				}

			}
		};
	}

}
