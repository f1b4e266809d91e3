/*
 * Gives RouteBrowseViewer its layout setting, sub-viewers, event subscriptions and view bindings
 * through AspectJ mixins and advice. After each RouteBrowseViewer constructor finishes,
 * initViewers fills any sub-viewer field still null, reusing viewers shared through BasicManager
 * where one is registered, and registers five event receivers with EventManager. The mixed-in
 * AnnotationProvider answers setting lookups from viewerSetting alone. The mixed-in
 * InjectViewListener binds child views from the viewer's content view and hands regions to the
 * title and bottom sub-viewers.
 */
package com.ellaza.android.viewer.routebrowse;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.EventCondition;
import com.limpidj.android.anno.onEvent;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviButtonViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewer;
import com.ellaza.android.viewer.groupnavi.SharePopupViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.route.PreferenceSetViewer;
import com.ellaza.android.viewer.route.RouteModeViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class RouteBrowseViewerAspect {

	/**
	 * Set only by createInstance in the static initializer; it stays null if that construction
	 * threw.
	 */
	public static RouteBrowseViewerAspect instance = null;
	/**
	 * Hand-built ViewerSetting returned by getSetting in place of a real annotation, so
	 * RouteBrowseViewer needs no annotation of its own.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			// Three layout resources whose names differ by suffix (none, land, square); which one
			// is used is left to the code that reads this setting.
			return new int[] {R.layout.lay_route_browse, R.layout.lay_route_browse_land,
					R.layout.lay_route_browse_square};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public int cacheData() {
			return 1;
		}

		@Override
		public int flag() {
			return 0;
		}

	};
	/**
	 * Static fields initialize in text order, so these managers already exist when the static
	 * block below runs createInstance.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();
	/**
	 * Keeps whatever createInstance threw, so getInstance can report it as the cause later.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable keeps class loading from failing; the error surfaces only when
		// getInstance is called.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Throws NoAspectBoundException, carrying initError as its cause, when the static initializer
	 * left instance null; otherwise returns the singleton.
	 */
	public static RouteBrowseViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.routebrowse.RouteBrowseViewerAspect", initError);
		}
		return instance;
	}

	/**
	 * Lets callers test for the singleton without catching the exception getInstance throws.
	 */
	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new RouteBrowseViewerAspect();
	}

	public static <T extends Annotation> T getSetting(Class<T> type) {
		// Picks the setting by the hash of the requested annotation class name
		@SuppressWarnings("unchecked")
		T setting = null;
		// Only one hash value is matched; every other type name reaches default and leaves setting
		// null, so the caller gets null.
		switch (type.getName().hashCode()) {
		// This case has no break and falls into default, which only breaks, so setting keeps
		// viewerSetting.
		case -1698572814:
			setting = (T) viewerSetting;
		default:
			break;
		}
		return (T) setting;
	}

	/**
	 * Adds AnnotationProvider to RouteBrowseViewer; the provider ignores the viewer instance and
	 * delegates straight to the static getSetting.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.routebrowse.RouteBrowseViewer")
	AnnotationProvider createAnnotationProvider(final RouteBrowseViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return getSetting(type);
			}
		};
	}

	/**
	 * Runs after the constructor and field initializers have finished, so a sub-viewer the
	 * constructor already assigned is kept and only null fields get defaults.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.routebrowse.RouteBrowseViewer.new(..))")
	public void initViewers(JoinPoint jp) {

		RouteBrowseViewer target = (RouteBrowseViewer) jp.getThis();
		// Title, bottom, route mode, detail and preference viewers are created fresh for each
		// RouteBrowseViewer, never looked up in BasicManager.
		if (target.bottomViewer == null) {
			target.bottomViewer = new RouteBrowseBottomViewer();
		}
		if (target.titleViewer == null) {
			target.titleViewer = new TitleViewer();
		}
		if (target.routeModeViewer == null) {
			target.routeModeViewer = new RouteModeViewer();
		}
		if (target.detailViewer == null) {
			target.detailViewer = new RouteBrowseBottomItemDetailViewer();
		}
		if (target.routeDialogViewer == null) {
			target.routeDialogViewer = new PreferenceSetViewer();
		}
		// Shared-viewer pattern: take the instance BasicManager already holds, or create one and
		// register it, so later screens that look it up get the same object.
		if (target.trafficSwitchViewer == null) {
			MapTrafficSwitchIconViewer viewer = basicManager
					.getViewer(MapTrafficSwitchIconViewer.class);
			if (viewer == null) {
				viewer = new MapTrafficSwitchIconViewer();
				basicManager.putViewer(viewer);
			}
			target.trafficSwitchViewer = viewer;
		}
		if (target.bottomRightViewer == null) {
			MapZoomIconViewer viewer = basicManager.getViewer(MapZoomIconViewer.class);
			if (viewer == null) {
				viewer = new MapZoomIconViewer();
				basicManager.putViewer(viewer);
			}
			target.bottomRightViewer = viewer;
		}

		if (target.bottomLeftViewer == null) {
			MapLocationIconViewer viewer = basicManager.getViewer(MapLocationIconViewer.class);
			if (viewer == null) {
				viewer = new MapLocationIconViewer();
				basicManager.putViewer(viewer);
			}
			target.bottomLeftViewer = viewer;
		}
		if (target.plottingScaleViewer == null) {
			MapPlottingScaleViewer viewer = basicManager
					.getViewer(MapPlottingScaleViewer.class);
			if (viewer == null) {
				viewer = new MapPlottingScaleViewer();
				basicManager.putViewer(viewer);
			}
			target.plottingScaleViewer = viewer;
		}
		if (target.statusBarViewer == null) {
			MapStatusBarViewer viewer = basicManager.getViewer(MapStatusBarViewer.class);
			if (viewer == null) {
				viewer = new MapStatusBarViewer();
				basicManager.putViewer(viewer);
			}
			target.statusBarViewer = viewer;
		}
		if (target.groupViewer == null) {
			GroupNaviButtonViewer viewer = basicManager
					.getViewer(GroupNaviButtonViewer.class);
			if (viewer == null) {
				viewer = new GroupNaviButtonViewer();
				basicManager.putViewer(viewer);
			}
			target.groupViewer = viewer;
		}
		if (target.groupPanelViewer == null) {
			GroupMessageViewer viewer = basicManager
					.getViewer(GroupMessageViewer.class);
			if (viewer == null) {
				viewer = new GroupMessageViewer();
				basicManager.putViewer(viewer);
			}
			target.groupPanelViewer = viewer;
		}
		// Both popup viewers are per-instance, like the title and bottom viewers.
		if (target.groupDialog == null) {
			target.groupDialog = new GroupNaviGuidePopupViewer();
		}
		if (target.shareDialog == null) {
			target.shareDialog = new SharePopupViewer();
		}
		// The annotation panel follows the same shared lookup-or-register pattern as the map icon
		// viewers.
		if (target.overlayViewer == null) {
			AnnotationPanelViewer	viewer = basicManager.getViewer(AnnotationPanelViewer.class);
			if (viewer == null) {
				viewer = new AnnotationPanelViewer();
				basicManager.putViewer(viewer);
			}
			target.overlayViewer = viewer;
		}

		// Receiver for event_navi_walk_change at priority 2 that calls onRestrictionCloseClick; it
		// is bound to the viewer just constructed.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(((RouteBrowseViewer) jp.getThis())) {

			@Override
			protected void doInvoke(Object target) {
				invokeOn((RouteBrowseViewer) target);
			}

			protected void invokeOn(RouteBrowseViewer viewer) {
				viewer.onRestrictionCloseClick();
			}

			@Override
			protected boolean isReady(Object target) {
				return isAttached((RouteBrowseViewer) target);
			}

			@Override
			protected boolean isReady(BaseViewer target) {
				return isAttached((RouteBrowseViewer) target);
			}

			protected boolean isAttached(RouteBrowseViewer viewer) {
				return viewer.isAttached();
			}
		}, new onEvent() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] {R.id.event_navi_walk_change};
			}
			
			@Override
			public int priority() {
				return 2;
			}
			
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
		});
		
		// Receiver calling onNaviEvent for six event ids at priority 0; unlike the first and third
		// receivers it does not override isReady. event_navi_walk_change is also registered above
		// at priority 2, so that event reaches this viewer through two receivers.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(((RouteBrowseViewer) jp.getThis())) {

			@Override
			protected void doInvoke(Object target) {
				invokeOn((RouteBrowseViewer) target);
			}

			protected void invokeOn(RouteBrowseViewer viewer) {
				viewer.onNaviEvent();
			}
		}, new onEvent() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] {R.id.event_navi_walk_change, R.id.event_group_info_change,R.id.event_map_annotation_panel_operation,
						R.id.event_group_new_voice_data,R.id.event_navi_track_change,R.id.event_electron_track_change};
			}
			
			@Override
			public int priority() {
				return 0;
			}
			
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
			
		});
		
		// Receiver calling onGroupChange on event_navi_new_route at priority 2, ready only while
		// the viewer is attached.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(((RouteBrowseViewer) jp.getThis())) {

			@Override
			protected void doInvoke(Object target) {
				invokeOn((RouteBrowseViewer) target);
			}

			protected void invokeOn(RouteBrowseViewer viewer) {
				viewer.onGroupChange();
			}
			
			@Override
			protected boolean isReady(Object target) {
				return isAttached((RouteBrowseViewer) target);
			}

			@Override
			protected boolean isReady(BaseViewer target) {
				return isAttached((RouteBrowseViewer) target);
			}

			protected boolean isAttached(RouteBrowseViewer viewer) {
				return viewer.isAttached();
			}
		}, new onEvent() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] {R.id.event_navi_new_route};
			}
			
			@Override
			public int priority() {
				return 2;
			}
			
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
		});
		
		// Receiver calling onRestrictionHide on event_restriction_panel_hide at priority 0, with
		// no isReady override.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(((RouteBrowseViewer) jp.getThis())) {

			@Override
			protected void doInvoke(Object target) {
				invokeOn((RouteBrowseViewer) target);
			}

			protected void invokeOn(RouteBrowseViewer viewer) {
				viewer.onRestrictionHide();
			}
		}, new onEvent() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] {R.id.event_restriction_panel_hide};
			}
			
			@Override
			public int priority() {
				return 0;
			}
			
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
		});
		
		// Receiver calling showRestrictionPanel on event_restriction_data_update at priority 0,
		// again with no isReady override.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(((RouteBrowseViewer) jp.getThis())) {

			@Override
			protected void doInvoke(Object target) {
				invokeOn((RouteBrowseViewer) target);
			}

			protected void invokeOn(RouteBrowseViewer viewer) {
				viewer.showRestrictionPanel();
			}
		}, new onEvent() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] {R.id.event_restriction_data_update};
			}
			
			@Override
			public int priority() {
				return 0;
			}
			
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
		});
	}

	/**
	 * Adds InjectViewListener to RouteBrowseViewer; both methods read viewer.getContentView(), so
	 * they are meaningful only once the content view has been set.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.routebrowse.RouteBrowseViewer")
	InjectViewListener createViewListener(final RouteBrowseViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// The casts below assume each id names a view of that type in the layout; a
				// different type would throw ClassCastException.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.leftPanel = finder.findViewById(R.id.route_browse_land_left_panel,
						0);
				viewer.timeText = (TextView) finder.findViewById(R.id.tv_time, 0);
				viewer.showDetailText = (TextView) finder.findViewById(R.id.tv_show_detail, 0);
				viewer.warningText = (TextView) finder.findViewById(R.id.tv_waring_text, 0);
				viewer.restrictionPanel = (ConstraintLayout) finder.findViewById(R.id.restriction_panel, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Builds its own ViewFinder rather than sharing one with injectView, so the two
				// methods do not depend on each other's call order.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Wiring is skipped for a null sub-viewer; after initViewers both fields are
				// non-null unless later cleared.
				if (viewer.bottomViewer != null) {
					View view = finder.findViewById(R.id.id_route_browse_bottom,
							0);
					// Hands the bottom viewer its parent and the region view found under
					// id_route_browse_bottom.
					viewer.bottomViewer.useByAssignment(viewer, view);
				}
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(R.id.id_route_brose_title,
							0);
					// Hands the title viewer the region view under id_route_brose_title in the
					// same way.
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}
		};
	}

}
