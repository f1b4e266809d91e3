/*
 * Wires ViolationCarListViewer to its layouts, events and views through AspectJ. The aspect
 * singleton is built during class initialization and serves annotation lookups from a shared
 * viewerSetting with two layouts. After each viewer is constructed, registerEventListeners
 * supplies missing title and dialog sub-viewers and registers five receivers with EventManager.
 * Those receivers map add or modify success, network errors, add failure, delete-car network
 * errors and the end of violation loading to viewer callbacks. The mixin InjectViewListener binds
 * the viewer's fields from its content view and hands the title view to titleViewer.
 */
package com.ellaza.android.viewer.violation;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class ViolationCarListViewerAspect {

	/**
	 * Null until createInstance succeeds. hasInstance lets callers check before getInstance would
	 * throw.
	 */
	public static ViolationCarListViewerAspect instance = null;
	private static Throwable initError;
    /**
     * The single settings object that findAnnotation returns for all viewers. It lists two layout
     * resources, and its other members are empty or zero.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{(R.layout.lay_violation_carlist),(R.layout.lay_land_violation_carlist)};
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

	static {
		// Textual order puts this after viewerSetting and before the manager fields, which are
		// still null while the aspect is constructed.
		try {
			createInstance();
		} catch (Throwable e) {
			// Saved so getInstance can report it as the cause rather than losing it.
			initError = e;
		}
	}

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public static ViolationCarListViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.violation.ViolationCarListViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new ViolationCarListViewerAspect();
	}

    /**
     * Any class name whose hash is not the listed case yields null. A match returns viewerSetting
     * through an unchecked cast.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> clz) {
        // matches the requested annotation type by the hash of its class name
        switch (clz.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
        }
        return null;
    }

    /**
     * The provider ignores delegate, so all viewers share one set of settings.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.violation.ViolationCarListViewer")
    AnnotationProvider createAnnotationProvider(final ViolationCarListViewer delegate) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clz) {
                return findAnnotation(clz);
            }
        };
    }

	/**
	 * Runs after each ViolationCarListViewer constructor finishes. titleViewer and dialogViewer
	 * are created only if the constructor left them null, so any set by the constructor are kept.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.violation.ViolationCarListViewer.new(..))")
	public void registerEventListeners(JoinPoint _this) {
		ViolationCarListViewer t = (ViolationCarListViewer) _this.getThis();
		
		if (t.titleViewer == null) {
			t.titleViewer = new TitleViewer();
		}

		if (t.dialogViewer == null) {
			t.dialogViewer = new LayDialogViewer();
		}

		{
			// One receiver handles two ids: event_add_car_ok and event_modify_car_ok both call
			// onCarInfoUpdated. AddCarViewerAspect separately registers event_add_car_ok for the
			// add-car viewer's onAddSuccess.
			eventManager.storeMonitorEvent(
					new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) _this.getThis()) {
						@Override
						protected void doInvoke(Object o) {
							handle((ViolationCarListViewer) o);
						}

						protected void handle(ViolationCarListViewer t) {
							t.onCarInfoUpdated();
						}
					}, new ClickAnno() {
						@java.lang.Override
						public Class<? extends java.lang.annotation.Annotation> annotationType() {
							return getClass();
						}

						@java.lang.Override
						public int[] value() {
							return new int[] { (R.id.event_add_car_ok), (R.id.event_modify_car_ok) };
						}

						@java.lang.Override
						public EventCondition[] conditions() {
							return new EventCondition[] {};
						}

						@java.lang.Override
						public int flag() {
							return 0;
						}
					});
		}

		{
			// event_net_error calls onNetworkFailed. Each receiver here casts its doInvoke
			// argument to ViolationCarListViewer, so any other object throws ClassCastException.
			eventManager.storeMonitorEvent(
					new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) _this.getThis()) {
						@Override
						protected void doInvoke(Object o) {
							handle((ViolationCarListViewer) o);
						}

						protected void handle(ViolationCarListViewer t) {
							t.onNetworkFailed();
						}
					}, new ClickAnno() {
						@java.lang.Override
						public Class<? extends java.lang.annotation.Annotation> annotationType() {
							return getClass();
						}

						@java.lang.Override
						public int[] value() {
							return new int[] { (R.id.event_net_error) };
						}

						@java.lang.Override
						public EventCondition[] conditions() {
							return new EventCondition[] {};
						}

						@java.lang.Override
						public int flag() {
							return 0;
						}
					});
		}

		{
			// event_add_car_error maps to onRefreshStopped here, while AddCarViewer handles the
			// same id with onRequestDone.
			eventManager.storeMonitorEvent(
					new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) _this.getThis()) {
						@Override
						protected void doInvoke(Object o) {
							handle((ViolationCarListViewer) o);
						}

						protected void handle(ViolationCarListViewer t) {
							t.onRefreshStopped();
						}
					}, new ClickAnno() {
						@java.lang.Override
						public Class<? extends java.lang.annotation.Annotation> annotationType() {
							return getClass();
						}

						@java.lang.Override
						public int[] value() {
							return new int[] { (R.id.event_add_car_error) };
						}

						@java.lang.Override
						public EventCondition[] conditions() {
							return new EventCondition[] {};
						}

						@java.lang.Override
						public int flag() {
							return 0;
						}
					});
		}
		{
			// Routes delete_car_event_net_error to onDeleteCarFailed.
			eventManager.storeMonitorEvent(
					new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) _this.getThis()) {
						@Override
						protected void doInvoke(Object o) {
							handle((ViolationCarListViewer) o);
						}

						protected void handle(ViolationCarListViewer t) {
							t.onDeleteCarFailed();
						}
					}, new ClickAnno() {
						@java.lang.Override
						public Class<? extends java.lang.annotation.Annotation> annotationType() {
							return getClass();
						}

						@java.lang.Override
						public int[] value() {
							// This id comes from com.ellaza.violation.R rather than the app's R
							// class, so it must be defined in that package's resources.
							return new int[] { (com.ellaza.violation.R.id.delete_car_event_net_error) };
						}

						@java.lang.Override
						public EventCondition[] conditions() {
							return new EventCondition[] {};
						}

						@java.lang.Override
						public int flag() {
							return 0;
						}
					});
		}

		{
			// event_carviolation_get_over calls onViolationInfoLoaded.
			eventManager.storeMonitorEvent(
					new ViewerEventReceiver<ViolationCarListViewer>((ViolationCarListViewer) _this.getThis()) {
						@Override
						protected void doInvoke(Object o) {
							handle((ViolationCarListViewer) o);
						}

						protected void handle(ViolationCarListViewer t) {
							t.onViolationInfoLoaded();
						}
					}, new ClickAnno() {
						@java.lang.Override
						public Class<? extends java.lang.annotation.Annotation> annotationType() {
							return getClass();
						}

						@java.lang.Override
						public int[] value() {
							return new int[] { (R.id.event_carviolation_get_over) };
						}

						@java.lang.Override
						public EventCondition[] conditions() {
							return new EventCondition[] {};
						}

						@java.lang.Override
						public int flag() {
							return 0;
						}
					});
		}
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.violation.ViolationCarListViewer")
	InjectViewListener createInjectViewListener(ViolationCarListViewer delegate) {
		// A final local captured by the anonymous listener; each call to this factory binds a
		// listener to that one viewer.
		final ViolationCarListViewer viewer = delegate;
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Each injectView call makes a new finder over the current content view and
				// overwrites every field, so repeated calls bind to the latest views.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// None of these lookups is null-checked. A view of a mismatched class throws
				// ClassCastException on these casts.
				viewer.connectionIcon = (ImageView) finder.findViewById(R.id.iv_connection_info, 0);
				viewer.connectionInfo = (TextView) finder.findViewById(R.id.tv_connection_info, 0);
				viewer.swipeRefresh = (SwipeRefreshLayout) finder.findViewById(R.id.swipe_violation_list, 0);
				viewer.violationList = (ListView) finder.findViewById(R.id.lv_violation_info_list, 0);
				viewer.carViewPager = (ViewPager) finder.findViewById(R.id.viewpager, 0);
				viewer.noViolationPanel = (LinearLayout) finder.findViewById(R.id.ll_car_no_violation, 0);

				// The add and edit buttons, the single-car and list views and the two switch
				// arrows are stored as plain View references, so they take whatever the finder
				// returns without a cast.
				viewer.addCarLandButton = finder.findViewById(R.id.tv_violation_add_car_land, 0);
				viewer.editCarLandButton = finder.findViewById(R.id.tv_violation_edit_car_land, 0);

				viewer.singleCarLandView = finder.findViewById(R.id.view_single_car_land, 0);
				viewer.carListLandView = finder.findViewById(R.id.view_carlist_land, 0);
				viewer.leftSwitchArrow=finder.findViewById(R.id.panel_switch_vertical_image_left,0);
				viewer.rightSwitchArrow=finder.findViewById(R.id.panel_switch_vertical_image_right,0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The title view is handed over only when titleViewer exists.
				// registerEventListeners creates one after construction if the constructor did
				// not.
				if (viewer.titleViewer != null) {
					View title_view = finder.findViewById(R.id.title_violation_carlist, 0);
					viewer.titleViewer.useByAssignment(viewer, title_view);
				}
			}
		};
	}
}
