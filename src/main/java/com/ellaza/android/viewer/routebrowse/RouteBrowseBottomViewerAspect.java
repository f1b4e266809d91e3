/*
 * Singleton AspectJ aspect that supplies RouteBrowseBottomViewer with annotation lookup, view
 * binding and event registration. registerEventReceivers runs after each viewer's construction: it
 * fills any null sub-viewer fields with new instances and stores three receivers with
 * EventManager, each mapping event ids to one viewer method. provideInjectDelegate returns a
 * listener whose injectView binds click handlers and assigns plain view fields found by id in the
 * viewer's content view, and whose injectViewToSubViewer attaches each sub-viewer to its view.
 * provideAnnotationDelegate answers getAnnotation through findAnnotation, which returns a fixed
 * ViewerSetting.
 */
package com.ellaza.android.viewer.routebrowse;

import android.view.View;
import android.view.ViewGroup;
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
import com.ellaza.android.viewer.route.NavigateViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteBrowseBottomViewerAspect {
	public static RouteBrowseBottomViewerAspect instance;
	/**
	 * Keeps the failure from createInstance so getInstance can report it as the cause.
	 */
	private static Throwable initError;

	static {
		// Any Throwable is caught so class loading succeeds; instance then stays null and
		// getInstance throws NoAspectBoundException.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static RouteBrowseBottomViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * Lets callers check for the singleton without triggering getInstance's exception.
	 */
	public static boolean isInstanced() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new RouteBrowseBottomViewerAspect();
	}

	public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			// Same three layouts in the same order as the viewer's @ViewerSetting: default,
			// landscape, square.
			return new int[]{R.layout.lay_route_wrap_browse, R.layout.lay_route_bottom_land, R.layout.lay_route_wrap_browse_square};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[]{};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[]{};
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

	/**
	 * @see BasicManager#getInstance()
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * @see EventManager#getInstance()
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	/**
	 * @see BackStackManager#getInstance()
	 */
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		T t = null;
		// The type is matched by its name's hash code; only one value yields defaultViewerSetting
		// and any other type gets null.
		switch (type.getName().hashCode()) {
		case -1698572814:
			t = (T) defaultViewerSetting;
			break;
		default:
		}
		return t;
	}

	/**
	 * The returned delegate ignores the viewer argument, so every instance gets the same answers.
	 */
	@DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer")
	AnnotationProvider provideAnnotationDelegate(final RouteBrowseBottomViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}

	/**
	 * Runs after any constructor of the viewer, so each new instance stores its own three
	 * receivers.
	 */
	@After("initialization(com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer.new(..))")
	public void registerEventReceivers(JoinPoint jp) {
		RouteBrowseBottomViewer viewer = (RouteBrowseBottomViewer) jp.getThis();
		// Fills null sub-viewer fields so injectViewToSubViewer has an object to attach to each
		// layout view.
		if (viewer.bottomItemFirst == null) {
			viewer.bottomItemFirst = new RouteBrowseItemViewer();
		}
		if (viewer.bottomItemSecond == null) {
			viewer.bottomItemSecond = new RouteBrowseItemViewer();
		}
		if (viewer.bottomItemThird == null) {
			viewer.bottomItemThird = new RouteBrowseItemViewer();
		}
		if (viewer.routeDetailViewer == null) {
			viewer.routeDetailViewer = new RouteBrowseBottomItemDetailViewer();
		}
		if (viewer.startNavigateFirst == null) {
			viewer.startNavigateFirst = new NavigateViewer();
		}
		if (viewer.startNavigateSecond == null) {
			viewer.startNavigateSecond = new NavigateViewer();
		}
		{
			// registerEventReceiver.
			eventManager.storeMonitorEvent(new ViewerEventReceiver((com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer) jp.getThis()) {
				@Override
				protected void doInvoke(Object target) {
					// The receiver casts its target to the viewer and calls one method on it.
					dispatch((RouteBrowseBottomViewer) target);
				}
				protected void dispatch(RouteBrowseBottomViewer target) {
					target.refreshVisibility();
				}
			}, new ClickAnno() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				@Override
				public int[] value() {
					// Same ids as the viewer's @ClickAnno on refreshVisibility; that method checks
					// which of the two events arrived.
					return new int[]{R.id.event_navi_walk_change, R.id.event_map_annotation_panel_operation};
				}

				@Override
				public EventCondition[] conditions() {
					return new EventCondition[]{};
				}

				@Override
				public int flag() {
					return 0;
				}

			});
		}

		{
			// registerEventReceiver.
			eventManager.storeMonitorEvent(new ViewerEventReceiver((com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer) jp.getThis()) {
				@Override
				protected void doInvoke(Object target) {
					dispatch((RouteBrowseBottomViewer) target);
				}
				protected void dispatch(RouteBrowseBottomViewer target) {
					target.refreshRoutes();
				}
			}, new ClickAnno() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				@Override
				public int[] value() {
					// Matches the @ClickAnno on refreshRoutes, so a new-route event reloads the
					// viewer's routes.
					return new int[]{R.id.event_navi_new_route};
				}

				@Override
				public EventCondition[] conditions() {
					return new EventCondition[]{};
				}

				@Override
				public int flag() {
					return 0;
				}

			});
		}

		{
			// registerEventReceiver.
			eventManager.storeMonitorEvent(new ViewerEventReceiver((com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer) jp.getThis()) {
				@Override
				protected void doInvoke(Object target) {
					dispatch((RouteBrowseBottomViewer) target);
				}
				protected void dispatch(RouteBrowseBottomViewer target) {
					target.onSegmentFilled();
				}
			}, new ClickAnno() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				@Override
				public int[] value() {
					// Matches the @ClickAnno on onSegmentFilled; conditions are empty and flag is
					// 0, as for the other receivers.
					return new int[]{R.id.event_navi_segment_filled};
				}

				@Override
				public EventCondition[] conditions() {
					return new EventCondition[]{};
				}

				@Override
				public int flag() {
					return 0;
				}

			});
		}

	}
	@DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer")
	InjectViewListener provideInjectDelegate(final RouteBrowseBottomViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Lookups run against the viewer's current content view, so this must be called
				// after that view exists.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				{
					// bindEvent.
					View view = finder.findViewById(R.id.id_route_bottom_item_first, 0);
					// A layout without this id gets no listener; all three items share
					// onItemClick, which resolves the index from the clicked view's id.
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								viewer.onItemClick(v);
							}
						});
					}
				}
				{
					// bindEvent.
					View view = finder.findViewById(R.id.id_route_bottom_item_second, 0);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								viewer.onItemClick(v);
							}
						});
					}
				}
				{
					// bindEvent.
					View view = finder.findViewById(R.id.id_route_bottom_item_three, 0);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								viewer.onItemClick(v);
							}
						});
					}
				}
				{
					// bindEvent.
					View view = finder.findViewById(R.id.id_route_back_route, 0);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								viewer.onBackRouteClick(v);
							}
						});
					}
				}
				// Plain fields are assigned directly and may end up null when the layout lacks the
				// id; the casts need views of those types.
				viewer.bottomItemContainer = (ViewGroup) finder.findViewById(R.id.id_route_bottom_item_container, 0);
				viewer.slidingView = finder.findViewById(R.id.sliding_view_in_browser, 0);
				viewer.preferTextView = (TextView) finder.findViewById(R.id.ldctv_prefer_for_bottom, 0);
				viewer.backRouteView = finder.findViewById(R.id.id_route_back_route, 0);
				viewer.descriptionView = (TextView) finder.findViewById(R.id.id_route_description, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Each non-null sub-viewer is passed this viewer and the view found under its id,
				// which may be null if the layout lacks it.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.bottomItemFirst != null) {
					View view0 = finder.findViewById(R.id.id_route_bottom_item_first, 0);
					viewer.bottomItemFirst.useByAssignment(viewer, view0);
				}
				if (viewer.bottomItemSecond != null) {
					View view1 = finder.findViewById(R.id.id_route_bottom_item_second, 0);
					viewer.bottomItemSecond.useByAssignment(viewer, view1);
				}
				if (viewer.bottomItemThird != null) {
					View view2 = finder.findViewById(R.id.id_route_bottom_item_three, 0);
					viewer.bottomItemThird.useByAssignment(viewer, view2);
				}
				if (viewer.routeDetailViewer != null) {
					View view3 = finder.findViewById(R.id.id_route_detail, 0);
					viewer.routeDetailViewer.useByAssignment(viewer, view3);
				}
				if (viewer.startNavigateFirst != null) {
					View view4 = finder.findViewById(R.id.id_start_navigate, 0);
					viewer.startNavigateFirst.useByAssignment(viewer, view4);
				}
				if (viewer.startNavigateSecond != null) {
					View view5 = finder.findViewById(R.id.id_route_browse_start_navigate, 0);
					viewer.startNavigateSecond.useByAssignment(viewer, view5);
				}
			}
		};
	}
}
