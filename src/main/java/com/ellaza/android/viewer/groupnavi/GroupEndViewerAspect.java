/*
 * AspectJ aspect that wires up GroupEndViewer: after each constructor it fills the viewer's
 * sub-viewer fields and registers a content-invalidating event receiver. Most sub-viewers are
 * looked up in the BasicManager registry and created and registered only when absent, so they are
 * shared with other code using that registry; the title and record viewers are created per screen.
 * Two mixins give GroupEndViewer an InjectViewListener, which hands found views to the title and
 * record viewers, and an AnnotationProvider, which answers layout settings through getAnnotation6.
 * The aspect singleton is built in a static initializer and served by getInstance.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;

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
import com.ellaza.android.viewer.mapicon.GroupMessageViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/**
 * 结束导航页的切面
 */
@org.aspectj.lang.annotation.Aspect
public class GroupEndViewerAspect {

	/**
	 * Manager singletons fetched once when the aspect class loads and used by every advice and
	 * mixin call.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * 初始化子viewer并注册监听事件
	 * 
	 * @param joinPoint
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.groupnavi.GroupEndViewer.new(..))")
	public void onViewerCreated(org.aspectj.lang.JoinPoint joinPoint) {
		// Runs after each GroupEndViewer constructor; each field is filled only when still null,
		// so values set by the constructor are kept.
		GroupEndViewer groupEndViewer = (GroupEndViewer) joinPoint.getThis();

		// 初始化子viewer
		// 标题
		if (groupEndViewer.titleViewer == null) {
			// Title viewer is created fresh per screen rather than taken from the registry.
			groupEndViewer.titleViewer = new TitleViewer();
		}
		// 交通开关
		if (groupEndViewer.trafficSwitchViewer == null) {
			// Lookup-or-create: an existing registered instance is reused; otherwise a new one is
			// registered so later lookups return it.
			MapTrafficSwitchIconViewer temp = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
			if (temp == null) {
				temp = new MapTrafficSwitchIconViewer();
				basicManager.putViewer(temp);
			}
			groupEndViewer.trafficSwitchViewer = temp;
		}
		// 定位按钮
		if (groupEndViewer.locationViewer == null) {
			MapLocationIconViewer temp = basicManager.getViewer(MapLocationIconViewer.class);
			if (temp == null) {
				temp = new MapLocationIconViewer();
				basicManager.putViewer(temp);
			}
			groupEndViewer.locationViewer = temp;
		}
		// 比例尺
		if (groupEndViewer.plottingScaleViewer == null) {
			MapPlottingScaleViewer temp = basicManager.getViewer(MapPlottingScaleViewer.class);
			if (temp == null) {
				temp = new MapPlottingScaleViewer();
				basicManager.putViewer(temp);
			}
			groupEndViewer.plottingScaleViewer = temp;
		}
		// 缩放条
		if (groupEndViewer.zoomViewer == null) {
			MapZoomIconViewer temp = basicManager.getViewer(MapZoomIconViewer.class);
			if (temp == null) {
				temp = new MapZoomIconViewer();
				basicManager.putViewer(temp);
			}
			groupEndViewer.zoomViewer = temp;
		}
		// 车队按钮
		if (groupEndViewer.naviButtonViewer == null) {
			GroupNaviButtonViewer temp = basicManager.getViewer(GroupNaviButtonViewer.class);
			if (temp == null) {
				temp = new GroupNaviButtonViewer();
				basicManager.putViewer(temp);
			}
			groupEndViewer.naviButtonViewer = temp;
		}
		// 车队消息栏
		if (groupEndViewer.messageViewer == null) {
			GroupMessageViewer temp = basicManager.getViewer(GroupMessageViewer.class);
			if (temp == null) {
				temp = new GroupMessageViewer();
				basicManager.putViewer(temp);
			}
			groupEndViewer.messageViewer = temp;
		}
		// 记录行为
		if (groupEndViewer.recordViewer == null) {
			// Record viewer is also per screen and never registered.
			groupEndViewer.recordViewer = new RecordActionViewer();
		}

		if (groupEndViewer.statusBarViewer == null) {
			MapStatusBarViewer temp = basicManager.getViewer(MapStatusBarViewer.class);
			if (temp == null) {
				temp = new MapStatusBarViewer();
				basicManager.putViewer(temp);
			}
			groupEndViewer.statusBarViewer = temp;
		}

		// The receiver is bound to this viewer and, on any of the listed events, casts its target
		// back and invalidates the viewer's content.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((GroupEndViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				handleEvent((GroupEndViewer) target);
			}

			protected void handleEvent(GroupEndViewer param) {
				param.invalidateContent();
			}
		}, new ClickAnno() {

			@Override
			public int[] value() {
				// Four event ids trigger the invalidation; a new array is built on each call.
				int[] eventId = new int[] { R.id.event_group_new_voice_data, R.id.event_navi_track_change,
						R.id.event_electron_track_change, R.id.event_map_annotation_panel_operation };
				return eventId;
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				// Returns the runtime class of this anonymous object rather than ClickAnno itself.
				return getClass();
			}

			@Override
			public EventCondition[] conditions() {
				// No conditions and flag 0 are passed along with the event ids.
				return new EventCondition[] {};
			}

			@Override
			public int flag() {
				return 0;
			}
		});
	}

	/**
	 * Mixin that makes GroupEndViewer implement InjectViewListener, delegating to the object built
	 * here for that viewer.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.GroupEndViewer")
	InjectViewListener createViewListener(GroupEndViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				new ViewFinder(viewer.getContentView());
			}

			@Override
			public void injectViewToSubViewer() {
				// Only the title and record viewers receive views here, each only if its field is
				// non-null.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(R.id.id_group_navigate_end_title, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
				if (viewer.recordViewer != null) {
					View record = finder.findViewById(R.id.group_navi_end_record, 0);
					viewer.recordViewer.useByAssignment(viewer, record);
				}
			}
		};
	};

	/**
	 * Throws NoAspectBoundException carrying the error stored by the static initializer when
	 * construction failed.
	 */
	public static GroupEndViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupEndViewerAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static Throwable initError;

	/**
	 * Declared before the static block, so this null assignment runs first and cannot overwrite
	 * the instance init() creates.
	 */
	private static GroupEndViewerAspect instance = null;

	private static void init() {
		instance = new GroupEndViewerAspect();
	}

	static {
		try {
			// Any construction failure is kept in initError instead of failing class loading.
			init();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	/**
	 * Layout settings for GroupEndViewer, listing two layout resources and no layout classes or
	 * Layout entries.
	 */
	public static final ViewerSetting SETTING = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_group_navi_end, R.layout.lay_land_group_navi_end };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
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

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T getAnnotation6(Class<T> annotationClass) {
		// Dispatches on the hash of the requested annotation class name; only the one listed hash
		// returns SETTING, and every other class yields null.
		switch (annotationClass.getName().hashCode()) {
			case -1698572814:
				return (T) SETTING;
			default:
				return null;
		}
	}

	/**
	 * Second mixin that makes GroupEndViewer an AnnotationProvider whose lookups all go through
	 * getAnnotation6.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.GroupEndViewer")
	AnnotationProvider createAnnotationProvider(GroupEndViewer viewerObject) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return getAnnotation6(annotationClass);
			}
		};
	};
}
