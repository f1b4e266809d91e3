/*
 * Supplies StarMapViewer's annotation lookup, event registration and view binding through explicit
 * code. A static block creates the singleton, and if that throws, the error is kept so getInstance
 * can rethrow it wrapped in NoAspectBoundException. After each StarMapViewer constructor,
 * registerEventReceivers gives the viewer a GpsSignalViewer if it lacks one and registers two
 * receivers with EventManager: one for the title-change id, and one for the GPS-info and sensor
 * ids. The two mixin factories return the AnnotationProvider and InjectViewListener that the
 * viewer creates lazily and delegates to.
 */
package com.ellaza.android.viewer.starmap;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * @see StarMapViewer 提供 Annotation 机制和 Event 机制
 */
@Aspect
public class  StarMapViewerAspect {

	/**
	 * Set by createInstance during static initialisation; it stays null only if that construction
	 * threw.
	 */
	public static StarMapViewerAspect instance = null;
	
	public static final ViewerSetting starMapSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_starmap_info, R.layout.lay_land_starmap_info };
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] { };
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[] { };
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
	 * Fetched once when the class loads and shared by every registration.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Holds the failure from the static block so getInstance can report it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch(Throwable e) {
			initError = e;
		}
	}
	
	public static StarMapViewerAspect getInstance() {
		if(instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.starmap.StarMapViewerAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new StarMapViewerAspect();
	}
	
	/**
	 * Only the hash of the requested class name is compared; the single case returns
	 * starMapSetting, and every other type falls to default and returns null.
	 */
	public static<T extends Annotation> T findAnnotation(Class<T> annoCls) {
		T result = null;
		switch (annoCls.getName().hashCode()) {
			case -1698572814: { // starMapSetting
				result = (T) starMapSetting;
			} break;
			default: break;
		}
		return (T) result;
	}

	/**
	 * 处理注解机制,获取注解
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.starmap.StarMapViewer")
	AnnotationProvider createAnnotationProvider(final StarMapViewer ctor) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
				return findAnnotation(annoCls);
			}
		};
	}
	
	/**
	 * 注册事件回调
	 */
	@After(value = "initialization(com.ellaza.android.viewer.starmap.StarMapViewer.new(..))")
	public void registerEventReceivers(JoinPoint joinPoint) {
		final StarMapViewer instance = (StarMapViewer) joinPoint.getThis();
		if(instance.gpsSignalViewer == null) {
			instance.gpsSignalViewer = new GpsSignalViewer();
		}
		// The receiver wraps the viewer; doInvoke casts the object it is given back to
		// StarMapViewer and calls the handler. The ClickAnno passed alongside lists the event id
		// with no conditions and flag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((StarMapViewer) joinPoint.getThis()) {
			
			@Override
			protected void doInvoke(Object t) {
				handleTitleChange((StarMapViewer)t);
			}
			protected void handleTitleChange(StarMapViewer instance) {
				instance.onTitleChange();
			}
		}, new ClickAnno() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return this.getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] { R.id.event_star_map_title_change };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] { };
			}

			@Override
			public int flag() {
				return 0;
			}
		});
		
		// A single receiver covers both ids, matching the two ids in the viewer's @ClickAnno on
		// onGpsInfoOrSensorChange.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((StarMapViewer) joinPoint.getThis()) {
			
			@Override
			protected void doInvoke(Object t) {
				handleGpsInfoChange((StarMapViewer)t);
			}
			protected void handleGpsInfoChange(StarMapViewer instance) {
				instance.onGpsInfoOrSensorChange();
			}
		}, new ClickAnno() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return this.getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] { R.id.event_star_map_gps_info_change, R.id.event_star_map_sensor_change };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] { };
			}

			@Override
			public int flag() {
				return 0;
			}
		});
		
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.starmap.StarMapViewer")
	InjectViewListener createViewInjector(final StarMapViewer ctor) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder vf = new ViewFinder(ctor.getContentView());
				ctor.backButton = (ImageView) vf.findViewById(R.id.iv_back, 0x00000000);
				ctor.gpsStatusTitle = (TextView) vf.findViewById(R.id.tv_title_gps_status, 0x00000000);
				ctor.compassImage = (ImageView) vf.findViewById(R.id.star_map_compass, 0x00000000);
				ctor.levelImage = (ImageView) vf.findViewById(R.id.star_map_level, 0x00000000);
				ctor.accuracyText = (TextView) vf.findViewById(R.id.tv_accuracy, 0x00000000);
				ctor.altitudeText = (TextView) vf.findViewById(R.id.tv_altitude, 0x00000000);
				ctor.gpsTimeText = (TextView) vf.findViewById(R.id.tv_gps_time, 0x00000000);
				ctor.locationText = (TextView) vf.findViewById(R.id.tv_gps_location, 0x00000000);
				ctor.descriptionText = (TextView) vf.findViewById(R.id.id_start_map_description, 0x00000000);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder vf = new ViewFinder(ctor.getContentView());
				if(ctor.gpsSignalViewer != null) {
					View view = vf.findViewById(R.id.iv_gps_info, 0x00000000);
					ctor.gpsSignalViewer.useByAssignment(ctor, view);
				}
			}
		};
	}
}
