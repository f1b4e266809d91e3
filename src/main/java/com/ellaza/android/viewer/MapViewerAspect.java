/*
 * Supplies MapViewer's annotation data and event wiring through AspectJ. A static block creates
 * the single aspect instance and keeps any failure in initError, which getInstance passes on
 * inside NoAspectBoundException while the instance is null. The ViewerSetting constant repeats the
 * values of MapViewer's class annotation, and a mixin gives each MapViewer an AnnotationProvider
 * that answers from findAnnotation. After each MapViewer constructor, an advice stores an event
 * receiver that calls updateRenderState for the event_navi_real3d_update id.
 */
package com.ellaza.android.viewer;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.JoinPoint;

/**
 * 对MapViewer生成的aspect实现类。<br>
 * 通过hasInstance()判断实例是否存在，存在时getInstance()不会抛出异常。<br>
 */
@Aspect
public class MapViewerAspect {
	private final static BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Shared EventManager in which registerMapViewerEvents stores each viewer's receiver.
	 */
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Set only by createInstance in the static block; stays null if that construction threw.
	 */
	public static MapViewerAspect instance = null;
	/**
	 * Holds the construction failure so getInstance can report it as the cause.
	 */
	private static Throwable initError = null;
	// MapViewer的ViewerSetting注解的实现
	public final static ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		public int[] layoutIds() {
			// Same layout as the @ViewerSetting on MapViewer.
			return new int[]{com.ellaza.android.mapbarmap.R.layout.lay_map};
		}
		public int cacheData() {
			return 0;
		}
		public int flag() {
			return 1;
		}
		public Layout[] layouts() {
			return new Layout[]{};
		}
		public Class[] layoutClasses() {
			return new Class[]{};
		}
	};
	static {
		// Catching Throwable keeps a failed construction from failing class loading; the error
		// surfaces later through getInstance.
		try{
			MapViewerAspect.createInstance();
		}catch(Throwable e){
			initError = e;
		}
	}
	/**
	 * 获取当前MapViewer的aspect类实例。如果当前类初始化失败，则抛出异常
	 */
	public static MapViewerAspect getInstance() {
		if(instance == null){
			throw new NoAspectBoundException(MapViewerAspect.class.getName(), initError);
		}
		return instance;
	}
	/**
	 * 当前aspect实例是否已创建
	 */
	public static boolean hasInstance() {
		return instance != null;
	}
	private static void createInstance() {
		instance = new MapViewerAspect();
	}
	/**
	 * 表示对当前aspect注解ViewerSetting的处理方法
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		ViewerSetting annotation = null;
		// Compares the hash code of the requested class name with a fixed constant and returns the
		// shared setting on a match; any other hash leaves the result null.
		switch(annotationClass.getName().hashCode()) {
			case -1698572814:
			annotation = viewerSetting;
			break;
		}
		return (T)annotation;
	}
	/**
	 * 表示针对当前viewer的注解处理方法
	 */
	@SuppressWarnings("unused")
	@DeclareMixin(value = "com.ellaza.android.viewer.MapViewer")
	AnnotationProvider getAnnotationProvider(final MapViewer viewer) {
		// The provider holds no per-viewer state, so every MapViewer reports the same settings.
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	/**
	 * 注册MapViewer中声明的事件监听器。
	 */
	@After(value = "initialization(com.ellaza.android.viewer.MapViewer.new(..))")
	public void registerMapViewerEvents(JoinPoint joinPoint) {
		MapViewer temp = (MapViewer) joinPoint.getThis();
		// The receiver holds this viewer; on dispatch it casts the object back to MapViewer and
		// calls updateRenderState.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((MapViewer)joinPoint.getThis()){
			@Override
			protected void doInvoke(Object obj) {
				this.onEvent((MapViewer)obj);
			}
			protected void onEvent(com.ellaza.android.viewer.MapViewer obj) {
				obj.updateRenderState();
			}
		}, new ClickAnno() {
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			public int[] value() {
				return new int[]{
					com.ellaza.android.mapbarmap.R.id.event_navi_real3d_update
					};			}
			public EventCondition[] conditions() {
				return new EventCondition[]{};			}
			public int flag() {
				return 0;
			}
		});
	}
}
