/*
 * An AspectJ aspect that supplies HUDCenterViewer with what its annotations declare: a
 * ViewerSetting lookup, event receivers and view injection. A singleton is created in the static
 * block and returned by getInstance. After each HUDCenterViewer constructor runs,
 * registerEventReceivers stores receivers that route event ids to onNaviDataChange and
 * onSpeedLimitChange. The mixed-in InjectViewListener later fills the viewer's view fields from
 * its content view and binds the title sub viewer. The mixed-in AnnotationProvider answers
 * annotation queries from the fixed defaultSetting.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class HUDCenterViewerAspect {

	public static HUDCenterViewerAspect instance = null;

	public static final ViewerSetting defaultSetting = new ViewerSetting() {
		@Override
		public int cacheData() {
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
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}
		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.lay_hud, R.layout.lay_land_hud1};
		}
	};

	private static Throwable initError;
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		// A failure while creating the instance is stored in initError instead of failing class
		// loading. getInstance then passes it as the cause of NoAspectBoundException.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	public static HUDCenterViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.HUDCenterViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new HUDCenterViewerAspect();
	}

	
	/**
	 * Only the hash code of the requested class's name is compared, against one fixed value. A
	 * match returns defaultSetting and anything else returns null. The unchecked cast relies on
	 * the caller asking for ViewerSetting.
	 */
	public static <T extends Annotation> T getAnnotationOf(Class<T> clazz) {
		// 按注解类名的哈希值查找
		String name = clazz.getName();
		ViewerSetting defaultSetting = null;
		switch (name.hashCode()) {
		case -1698572814:
			defaultSetting = HUDCenterViewerAspect.defaultSetting;
			break;
		default:
			defaultSetting = null;
			break;
		}
		return (T) defaultSetting;
	}

	/**
	 * Makes HUDCenterViewer an AnnotationProvider. Every instance gets the same answers from
	 * getAnnotationOf, whatever the target.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.HUDCenterViewer")
	AnnotationProvider createAnnotationProvider(final HUDCenterViewer target) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return getAnnotationOf(annotationType);
			}
		};
	}

    /**
     * Runs after each HUDCenterViewer construction completes. A missing titleViewer is replaced
     * with a new TitleViewer, so that injectViewToSubViewer has one to bind.
     */
    @After(value = "initialization(com.ellaza.android.viewer.HUDCenterViewer.new(..))")
	public void registerEventReceivers(JoinPoint tjp) {
		HUDCenterViewer target = (HUDCenterViewer) tjp.getThis();
		if (target.titleViewer == null) {
			target.titleViewer = new TitleViewer();
		}
		
		// The first receiver calls onNaviDataChange for event_navi_data_change, with no conditions
		// and flag 0. This matches that method's @ClickAnno.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((HUDCenterViewer) tjp.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				dispatch((HUDCenterViewer) target);
			}

            protected void dispatch(HUDCenterViewer target) {
                target.onNaviDataChange();
            }
        }, new ClickAnno() {
            @Override
            public int[] value() {
                return new int[] {R.id.event_navi_data_change};
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            @Override
            public int flag() {
                return 0;
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }
        });

		// The second receiver calls onSpeedLimitChange for both the camera-info and navi-data ids.
		// A navi-data event therefore reaches both viewer methods.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((HUDCenterViewer) tjp.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				dispatch((HUDCenterViewer) target);
			}

            protected void dispatch(HUDCenterViewer target) {
                target.onSpeedLimitChange();
            }
        }, new ClickAnno() {
            @Override
            public int[] value() {
                return new int[] {R.id.event_electronic_eye_info_change, R.id.event_navi_data_change};
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            @Override
            public int flag() {
                return 0;
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }
        });
	}
	
	
	@DeclareMixin(value = "com.ellaza.android.viewer.HUDCenterViewer")
	InjectViewListener createViewInjector(final HUDCenterViewer target) {
		// Assigns each injected field by id from the current content view. Each view must exist in
		// the active layout with the cast type, or the cast throws.
		return new InjectViewListener() {
			@Override
			public void injectView() {
				View contentView = target.getContentView();
				ViewFinder viewFinder = new ViewFinder(contentView);
				target.animParent = (View) viewFinder.findViewById(R.id.hud_anim_parent, 0);
				target.turnIcon = (ImageView) viewFinder.findViewById(R.id.hud_turn_icon, 0);
				target.roadNameView = (TextView) viewFinder.findViewById(R.id.hud_roadname, 0);
				target.distanceView = (TextView) viewFinder.findViewById(R.id.hud_distance, 0);
				target.speedView = (TextView) viewFinder.findViewById(R.id.hud_speed, 0);
				target.directionView = (TextView) viewFinder.findViewById(R.id.hud_direction, 0);
				target.remainingTimeView = (TextView) viewFinder.findViewById(R.id.tv_remaining_time, 0);
				target.noDataView = (TextView) viewFinder.findViewById(R.id.tv_no_nivadata, 0);
			}
			@Override
			public void injectViewToSubViewer() {
				View contentView = target.getContentView();
				ViewFinder viewFinder = new ViewFinder(contentView);
				// Binds only when titleViewer is non-null, passing the owner and the found
				// hud_title view to useByAssignment.
				if (target.titleViewer != null) {
					View titleView = viewFinder.findViewById(R.id.hud_title, 0);
					target.titleViewer.useByAssignment(target, titleView);
				}
			}
		};
	}
	
}
